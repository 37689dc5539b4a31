package com.lanmenex.lanmenex.network;

/**
 * Every activity that retrieve data from Network need to register to receive onNetworkSuccess, onNetworkFail callbacks.
 */
public interface LanmenexNetworkListener
{
    public void onNetworkSuccess(Request request, Object result);
    /**
     * Called with a result code such as LanmenexActivity.INTERNET_PROBLEM_Result.
     */
    public void onNetworkFail(int requestID);
}
