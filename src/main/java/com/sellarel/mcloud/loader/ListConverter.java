/*
 * Contract that reduces a list of raw items to one value of type S.
 */
package com.sellarel.mcloud.loader;

import java.util.List;

public interface ListConverter<T, S> {
    S convert(List<T> rawList);
}
