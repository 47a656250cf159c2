/*
 * Bundles a flu report with its array of counts for the report screen and returns both unchanged
 * through getters. The array is stored by reference, not copied.
 */
package com.rensavel.WeatherEyeAndroid;

final class ReportParams
{

    final ReportScreen screen;
    private FluReportCount entries[];
    private FluReport source;

    public ReportParams(ReportScreen screen, FluReport flureport, FluReportCount flureportcounts[])
    {
        super();
        this.screen = screen;
        source = flureport;
        entries = flureportcounts;
    }

    public final FluReport getSource()
    {
        return source;
    }

    public final FluReportCount[] getEntries()
    {
        return entries;
    }
}
