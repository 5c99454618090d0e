package com.sellarel.service.order;

import b.c.f;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.model.DepartmentList;

final class DepartmentListMapper implements f<StatusInfo, DepartmentList> {

    @Override
    public DepartmentList a(StatusInfo baseResult) {
        // Reads the departments under the key departmentLists in getData. No code check is made.
        return DepartmentList.fromJsonArray("departmentLists",
            ((JsonResponse) baseResult).getData());
    }

}
