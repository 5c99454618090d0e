/*
 * Handles taps in the service group list. Null items and anything that is not a ServiceMessage are
 * ignored. Otherwise the message is marked read and MessageDetailActivity1 opens with the account,
 * the group's service id and the message.
 */
package com.sellarel.service;

import com.sellarel.component.ItemListener;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.model.ServiceMessage;

class ServiceMessageClickListener implements ItemListener {
    final ServiceGroupFragment fragment;

    ServiceMessageClickListener(ServiceGroupFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onItemClick(Object object) {
        if (object == null || (!(object instanceof ServiceMessage)))
            return;

        ServiceMessage message = (ServiceMessage) object;
        message.setRead(true);
        Account account = fragment.getArguments() == null ? null : (Account) fragment.getArguments().getSerializable("Account:current_account");
        // Relies on serviceGroup having been set, which onViewCreated does from the arguments.
        MessageDetailActivity1.start(fragment.getActivity(), account, fragment.serviceGroup.getServiceId(), message);

    }
}
