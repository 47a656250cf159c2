/*
 * Runs forever as a consumer of AppMeasurement.requestList, waiting on its monitor until
 * makeRequest appends and notifies, then taking the oldest request and sending it outside the lock
 * so new hits can queue during the network call.
 */
package com.dorrivan.android;

class RequestThread extends Thread {

    final AppMeasurement owner;

    RequestThread (AppMeasurement owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run () {
        while (true) {
            Request request = null;
            synchronized (AppMeasurement.requestList) {
                // Emptiness is rechecked after every wake, so spurious wakeups and interrupts just
                // resume waiting.
                while (true) {
                    if (AppMeasurement.requestList.isEmpty() == false) {
                        request =
                                (Request)AppMeasurement.requestList.removeFirst();
                        break;
                    }
                    try {
                        AppMeasurement.requestList.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            request.send();
        }
    }
}
