/*
 * Supplies package data. fetchPackageStatus runs a ServiceMonthTask whose PackageListTask listener
 * posts parsed ServiceSummary items on the EventBus. The two static builders return fixed lists of
 * week labels and package rows.
 */
package com.sellarel.service.order;

import com.sellarel.service.model.ServiceSummary;
import com.sellarel.service.request.ServiceMonthTask;

import java.util.ArrayList;
import java.util.List;

public class ServicePackageRepository {

    public ServicePackageRepository() {
    }

    public void fetchPackageStatus(String accessToken, int packageId) {
        ServiceMonthTask task = new ServiceMonthTask(accessToken, packageId);
        PackageListTask listener = new PackageListTask(this);
        task.setTaskListener(listener);
        task.execute();
    }

    public static String[] buildWeekOptions() {
        List<String> weeks = new ArrayList<>();
        // Steps by 4 from 4 through 52 inclusive, giving 13 labels: "4" plus the suffix, then 8,
        // 12 and so on up to 52.
        for (int i = 4; i <= 52; i += 4) {
            weeks.add(i + "周");
        }
        return weeks.toArray(new String[weeks.size()]);
    }

    public static List<ServiceSummary> buildPackageList() {

        // Both entries are built locally with hard-coded texts and marked enabled, and a new list
        // is returned on each call.
        List<ServiceSummary> summaries = new ArrayList<>();
        summaries.add(new ServiceSummary()
            .setEnabled(true)
            .setName("日常管理套餐")
            .setTip("4周日常管理服务+4次限时咨询+1次即时咨询")
            .setCharge("(立省￥200.00)"));

        summaries.add(new ServiceSummary()
            .setEnabled(true)
            .setName("咨询特惠包")
            .setTip("4次即时咨询+20次限时咨询")
            .setCharge("(立省￥160.00)"));
        return summaries;
    }
}
