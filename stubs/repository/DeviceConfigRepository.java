// Stand-in for the htsmart wristband2 SDK's connector and configuration store (htsmart wristband SDK, not served): no wristband link exists here, so a connect reports DISCONNECTED at once, no device is connected, there is no config and every save fails
package repository;

import android.bluetooth.BluetoothDevice;

import bandstate.ConnectionState;
import config.DisturbConfig;
import config.DrinkConfig;
import config.HealthConfig;
import config.HealthSettings;
import config.SedentaryConfig;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class DeviceConfigRepository {

    /** The wristband's reminder settings. */
    public static class Config {
        private final SedentaryConfig sedentaryConfig = new SedentaryConfig();
        private final DrinkConfig drinkConfig = new DrinkConfig();
        private final DisturbConfig disturbConfig = new DisturbConfig();
        private final HealthSettings healthSettings = new HealthSettings();
        private final HealthConfig healthConfig = new HealthConfig();

        public SedentaryConfig getSedentaryConfig() {
            return sedentaryConfig;
        }

        public DrinkConfig getDrinkConfig() {
            return drinkConfig;
        }

        public DisturbConfig getDisturbConfig() {
            return disturbConfig;
        }

        public HealthSettings getHealthSettings() {
            return healthSettings;
        }

        public HealthConfig getHealthConfig() {
            return healthConfig;
        }
    }

    private final Config config = new Config();
    private final PublishSubject<Object> states = PublishSubject.create();
    private final PublishSubject<Object> events = PublishSubject.create();
    private BluetoothDevice device;

    public void connect(BluetoothDevice device, String userId, boolean bind, boolean male, int age, float heightCm, float weightKg) {
        states.onNext(ConnectionState.DISCONNECTED);
    }

    public void close() {
        device = null;
    }

    public boolean isConnected() {
        return device != null;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public Observable connectionStates() {
        return states;
    }

    public Observable events() {
        return events;
    }

    public Config getConfig() {
        return isConnected() ? config : null;
    }

    public Config getDeviceConfig() {
        return getConfig();
    }

    private Completable saved() {
        return isConnected() ? Completable.complete() : Completable.error(new IllegalStateException("wristband not connected"));
    }

    public Completable saveSedentaryConfig(SedentaryConfig value) {
        return saved();
    }

    public Completable saveDrinkConfig(DrinkConfig value) {
        return saved();
    }

    public Completable saveDisturbConfig(DisturbConfig value) {
        return saved();
    }

    public Completable saveHealthSettings(HealthSettings value) {
        return saved();
    }

    public Completable saveHealthConfig(HealthConfig value) {
        return saved();
    }

    public Completable setSedentaryConfig(SedentaryConfig value) {
        return saved();
    }

    public Completable setDrinkConfig(DrinkConfig value) {
        return saved();
    }

    public Completable setDisturbConfig(DisturbConfig value) {
        return saved();
    }

    public Completable setHealthSettings(HealthSettings value) {
        return saved();
    }

    public Completable setHealthConfig(HealthConfig value) {
        return saved();
    }
}
