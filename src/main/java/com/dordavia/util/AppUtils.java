package com.dordavia.util;

public final class AppUtils {
}
