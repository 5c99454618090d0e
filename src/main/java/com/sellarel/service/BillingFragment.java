/*
 * Shows a list dialog whose entries arrive later. onCreateDialog returns the dialog with an empty
 * adapter and starts a ServiceMenuTask. The task's listener refills both products and the adapter
 * in the same order, so a tapped row's position picks the matching Product. The account and
 * service id travel in the fragment arguments, so they survive re-creation. A failed or non-JSON
 * reply shows an error for its code and leaves the list as it was.
 */
package com.sellarel.service;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.service.error.ErrorHelper;
import com.sellarel.service.model.Product;
import com.sellarel.service.order.ServiceLauncher;
import com.sellarel.service.request.ServiceMenuTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for a service that is paid per purchase: it lists the service's products (its menu) and
 * opens the tapped one, which leads to its order and payment.
 */
public class BillingFragment extends DialogFragment {

    private final List<Product> products = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static BillingFragment newInstance(Account account, int serviceId) {
        Bundle args = new Bundle();
        // The account must implement Serializable for this cast to succeed.
        args.putSerializable("Account:current_account", (Serializable) account);
        args.putInt("key:service_id", serviceId);
        BillingFragment fragment = new BillingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both values are read back with the same keys that newInstance used.
        final Account account = (Account) getArguments().getSerializable("Account:current_account");
        final int serviceId = getArguments().getInt("key:service_id");
        // The adapter starts empty, and rows appear only after the task answers.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_service)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // which is the row position, and it is valid only because products and the
                        // adapter are filled in the same order.
                        Product product = products.get(which);
                        // The menu's products carry their service through the sequence.
                        product.setSequence(serviceId);
                        ServiceLauncher.openServiceItem(account, getActivity(), product);
                    }
                })
                .setNegativeButton(R.string.cancel_text, null)
                .create();
        // A null account sends an empty token instead of failing here.
        ServiceMenuTask task = new ServiceMenuTask(account == null ? "" : account.getAccessToken(), serviceId);
        task.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int id, StatusInfo info) {
                super.onPostExecute(id, info);
                // A null info, or a fragment no longer attached to an activity, drops the result.
                if (info == null || getActivity() == null) {
                    return;
                }
                if (info.getCode() == 0 && info instanceof JsonResponse) {
                    // Clearing first keeps a later reply from appending a second copy of the menu.
                    products.clear();
                    products.addAll(Product.parseList(((JsonResponse) info).getJson()));
                    adapter.clear();
                    for (Product product : products) {
                        adapter.add(product.getName());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ErrorHelper.showError(getActivity(), info.getCode());
                }
            }
        });
        // The task starts each time the dialog is created, so a re-created dialog reloads its
        // menu.
        task.execute();
        return dialog;
    }
}
