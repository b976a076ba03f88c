/*
 * Plain record of a cell's identity: country, network, area and cell codes, all ints.
 */
package com.zalneno.mobile.common.analysis.objects;

public class SCell {
    /**国家代码*/
    public int MCC;
    /**国家代码加网络代码*/
    public int MCCMNC;
    /**网络代码*/
    public int MNC;
    /**位置区域码*/
    public int LAC;
    /**基站小区码*/
    public int CID;
}
