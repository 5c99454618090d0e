/*
 * Turns the raw department response into a DepartmentList. It casts the response to JsonResponse
 * and reads the array stored under the "departmentLists" key, so any other StatusInfo subtype
 * fails the cast.
 */
package com.sellarel.service.order;

import rx.functions.Func1;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.model.DepartmentList;

final class DepartmentListMapper implements Func1<StatusInfo, DepartmentList> {

    @Override
    public DepartmentList call(StatusInfo baseResult) {
        return DepartmentList.fromJsonArray("departmentLists",
            ((JsonResponse) baseResult).getJson());
    }

}
