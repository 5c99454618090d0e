package com.sellarel.pregnancy;

public final class R {
}
