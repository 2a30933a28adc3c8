package bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * 设备绑定状态监听
 */
public interface BondStateListener
{
	/**
	 * 绑定成功
	 */
	void onDeviceBonded(BluetoothDevice device);

	/**
	 * 解除绑定
	 */
	void onDeviceUnbonded(BluetoothDevice device);
}
