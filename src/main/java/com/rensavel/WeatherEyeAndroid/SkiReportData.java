/*
 * Pairs a report id with a City and carries both through a Parcel; writeToParcel writes the id and
 * then the city, and readFromParcel reads them back in that same order.
 */
package com.rensavel.WeatherEyeAndroid;

import android.os.Parcel;
import android.os.Parcelable;

public class SkiReportData implements Parcelable {
	private int reportId;
	private City city;

	public final int getReportId() {
		return reportId;
	}

	public final void setReportId(int reportId) {
		this.reportId = reportId;
	}

	public final City getCity() {
		return city;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeInt(reportId);

		dest.writeParcelable(city, arg1);
	}

	SkiReportData(Parcel in) {
		readFromParcel(in);
	}

	public SkiReportData(int reportId, City city) {
		this.reportId = reportId;
		this.city = city;
	}

	private void readFromParcel(Parcel in) {
		reportId = in.readInt();
		// The City class loader is passed so the nested parcelable can be rebuilt; a city written
		// as null comes back as null.
		city = (City)in.readParcelable(City.class.getClassLoader());
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public SkiReportData createFromParcel(Parcel in) {
			return new SkiReportData(in);
		}

		public SkiReportData[] newArray(int size) {
			return new SkiReportData[size];
		}
	};
}
