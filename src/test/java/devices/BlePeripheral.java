package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for a BLE peripheral (over Robolectric's Bluetooth shadows): it advertises its name to
 * the LE scans the app starts, accepts the GATT connection, offers one service with the write (TX)
 * and notify (RX, with the 0x2902 descriptor) characteristics the app looks for, and answers what
 * the app writes with the responder's notifications, in pieces of 20 bytes.
 */
public class BlePeripheral {
	static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	final String name;
	final BluetoothDevice device;
	final BluetoothGattService service;
	final BluetoothGattCharacteristic tx, rx;
	final Responder responder;
	private final ExecutorService radio = Executors.newSingleThreadExecutor();
	private volatile BluetoothGatt gatt;
	private volatile BluetoothGattCallback app;

	public BlePeripheral(String name, String address, String serviceUuid, String txUuid, String rxUuid, Responder responder) {
		this.name = name;
		this.responder = responder;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		service = new BluetoothGattService(UUID.fromString(serviceUuid == null ? txUuid : serviceUuid),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		tx = new BluetoothGattCharacteristic(UUID.fromString(txUuid), BluetoothGattCharacteristic.PROPERTY_WRITE
				| BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		tx.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(tx);
		if (rxUuid.equals(txUuid)) {
			rx = tx;
		} else {
			rx = new BluetoothGattCharacteristic(UUID.fromString(rxUuid), BluetoothGattCharacteristic.PROPERTY_NOTIFY
					| BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
			rx.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
			service.addCharacteristic(rx);
		}
		shadowOf(device).setGattConnectionInterceptor(this::onConnect);
	}

	/**
	 * Reports this peripheral to every LE scan running; false when no scan runs.
	 */
	public boolean advertise(int rssi) {
		boolean any = false;
		for (BluetoothAdapter.LeScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
			cb.onLeScan(device, rssi, new byte[0]);
			any = true;
		}
		return any;
	}

	public boolean isConnected() {
		return gatt != null;
	}

	private void onConnect(BluetoothGatt g) {
		ShadowBluetoothGatt sg = shadowOf(g);
		sg.addDiscoverableService(service);
		app = sg.getGattCallback();
		sg.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				final byte[] written = c.getValue() == null ? new byte[0] : c.getValue().clone();
				app.onCharacteristicWrite(g, c, status);
				if (c.getUuid().equals(tx.getUuid())) {
					radio.execute(() -> {
						for (byte[] answer : responder.answer(written)) {
							notifyApp(answer);
						}
					});
				}
			}
		});
		gatt = g;
		radio.execute(() -> app.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
	}

	/**
	 * Sends bytes to the app on its own, as notifications of the RX characteristic.
	 */
	public void send(byte[] data) {
		radio.execute(() -> notifyApp(data));
	}

	private void notifyApp(byte[] data) {
		for (int i = 0; i < data.length; i += 20) {
			rx.setValue(Arrays.copyOfRange(data, i, Math.min(data.length, i + 20)));
			app.onCharacteristicChanged(gatt, rx);
		}
	}

	public void disconnect() {
		radio.execute(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
	}
}
