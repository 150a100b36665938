// Stand-in for the InMobi SDK's ethnicity targeting type (ad networks are not rebuilt here).
package com.inmobi.androidsdk;

public enum EthnicityType {
}
