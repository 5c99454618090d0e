/*
 * Serializable factory that creates a Fragment from an argument Bundle.
 */
package com.sellarel.cloud.base.controller.module.page.provider;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;

public interface FragmentCreator<V extends Fragment> extends Serializable {

	V createFragment(Bundle bundle);

}
