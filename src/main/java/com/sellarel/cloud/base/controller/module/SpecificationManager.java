/*
 * Keeps one account's list of module specifications both in memory and in a JSON file in the app's
 * files directory. forAccount hands out one cached manager per account id until release drops it.
 * The list loads lazily from the file on the first read, and saveSpecifications replaces it and
 * rewrites the file. createDefaultFile builds a fresh list from the default specification of each
 * module that CloudMeasureModuleCentreRoot returns for the account.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个账号的测量模块配置，保存在应用私有目录的 module_spec_&lt;账号id&gt;.json 中。
 */
public final class SpecificationManager {

	private static final String TAG = SpecificationManager.class.getSimpleName();

	/**
	 * Managers keyed by account id; every read and change of this map happens under the class
	 * lock, in forAccount and release.
	 */
	private static final Map<Integer, SpecificationManager> managers = new HashMap<Integer, SpecificationManager>();

	private final Account account;
	private final File file;
	/**
	 * Null until the first loadLocal. Both read paths call loadLocal while it is still null, and a
	 * failed load leaves an empty list rather than null.
	 */
	private List<ModuleSpecification> specifications;

	private SpecificationManager(Account account, Context context) {
		this.account = account;
		this.file = new File(context.getFilesDir(), "module_spec_" + account.getId() + ".json");
	}

	/**
	 * The account and Context are used only when a manager is first created. A later call with the
	 * same id returns the existing manager, with its original account and file.
	 */
	public static synchronized SpecificationManager forAccount(Account account, Context context) {
		SpecificationManager manager = managers.get(account.getId());
		if (manager == null) {
			manager = new SpecificationManager(account, context);
			managers.put(account.getId(), manager);
		}
		return manager;
	}

	/**
	 * 释放账号的配置（登出时）。
	 */
	public static synchronized void release(Account account) {
		if (account != null) {
			managers.remove(account.getId());
		}
	}

	/**
	 * 在list中查找模块id为id的配置。
	 */
	public static ModuleSpecification findSpecification(List<ModuleSpecification> list, String id) {
		if (list != null) {
			for (ModuleSpecification spec : list) {
				if (spec != null && TextUtils.equals(spec.getModuleId(), id)) {
					return spec;
				}
			}
		}
		return null;
	}

	/**
	 * 从文件读取本地保存的配置；没有文件时为空。
	 */
	public synchronized void loadLocal() {
		List<ModuleSpecification> list = new ArrayList<ModuleSpecification>();
		// A missing, unreadable or malformed file leaves the list empty; the error is only logged.
		if (file.isFile()) {
			try {
				list = ModuleSpecification.fromJsonArray(new JSONArray(read(file)));
			} catch (IOException e) {
				Log.w(TAG, "loadLocal> " + e.getMessage());
			} catch (JSONException e) {
				Log.w(TAG, "loadLocal> " + e.getMessage());
			}
		}
		specifications = list;
	}

	/**
	 * 本地配置（从第offset项起）。
	 */
	public synchronized List<ModuleSpecification> getSpecifications(int offset) {
		if (specifications == null) {
			loadLocal();
		}
		// offset is clamped into 0..size. With 5 items, offset 7 gives from = 5 and an empty list,
		// while offset -2 gives from = 0 and all 5. The returned copy can be changed without
		// touching the cached list.
		int from = Math.max(0, Math.min(offset, specifications.size()));
		return new ArrayList<ModuleSpecification>(specifications.subList(from, specifications.size()));
	}

	public synchronized ModuleSpecification findSpecification(String id) {
		if (specifications == null) {
			loadLocal();
		}
		return findSpecification(specifications, id);
	}

	/**
	 * 保存配置：替换内存中的配置并写入文件。
	 */
	public synchronized void saveSpecifications(List<ModuleSpecification> list) {
		// The caller's list is copied so its later changes don't reach the cache. The memory copy
		// is replaced even if building the JSON or writing the file then fails.
		specifications = new ArrayList<ModuleSpecification>(list);
		JSONArray array = new JSONArray();
		try {
			for (ModuleSpecification spec : specifications) {
				array.put(spec.toJson());
			}
			write(file, array.toString());
		} catch (JSONException e) {
			Log.w(TAG, "saveSpecifications> " + e.getMessage());
		} catch (IOException e) {
			Log.w(TAG, "saveSpecifications> " + e.getMessage());
		}
	}

	/**
	 * 以各模块的默认配置写出配置文件。
	 */
	public void createDefaultFile() {
		List<ModuleSpecification> list = new ArrayList<ModuleSpecification>();
		// This method takes no lock itself; the write is locked inside saveSpecifications. A null
		// module list gives an empty file, and modules with no default specification are left out.
		List<MeasureModule<?>> modules = CloudMeasureModuleCentreRoot.getInstance().obtain(account);
		if (modules != null) {
			for (MeasureModule<?> module : modules) {
				ModuleSpecification spec = module.getDefaultSpecification();
				if (spec != null) {
					list.add(spec);
				}
			}
		}
		saveSpecifications(list);
	}

	private static String read(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// The buffer is sized from the file length when it is opened. The loop stops at that
			// length or at end of stream, and only the n bytes actually read are decoded.
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return new String(data, 0, n, "UTF-8");
		} finally {
			in.close();
		}
	}

	private static void write(File file, String text) throws IOException {
		// FileOutputStream truncates the file, so the new JSON replaces the old content
		// completely.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

}
