package com.youzan.spiderman;

public final class R {
}
