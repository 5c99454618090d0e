package com.youzan.mobile.growinganalytics;

public final class R {
}
