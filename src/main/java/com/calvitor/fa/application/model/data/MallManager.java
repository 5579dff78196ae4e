/*
 * Keeps the mall's item list and the countdown to its next refresh, as sent by the server.
 * setMallItems replaces the list from a response, building Weapon or Equipment objects through
 * ConfigManager. It also records the remaining time and the client clock at that moment.
 * calcRefresh later subtracts the time elapsed since then to get the current remaining time and
 * the crystal cost. setMallItems raises the inherited refresh flag once the new list is in place.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.equipment.Weapon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallManager extends BaseDataManager {

	/**
	 * Cost is this many crystals for each started half hour of remaining time; see calcRefresh.
	 */
	private static final int REFRESH_CRYSTAL_PER_HALF_HOUR = 5;
	private static final long HALF_HOUR_MS = 1000 * 60 * 30;

	private int _refreshCostCrystal;
	private long _refreshTimeValue;
    private long _lastrefreshTimeValue;
    private long _lastRefreshSystemTime;
    private boolean _isRefreshing;

    public void setMallItems(JSONObject responseResult) throws JSONException {
        // timeElapse arrives in seconds and is stored in milliseconds. setTimeElapse also stamps
        // the current client time as the base for calcRefresh.
        setTimeElapse(responseResult.getInt("timeElapse") * 1000);
        _refreshCostCrystal = responseResult.getInt("needCrystal");
        _isRefreshing = false;

        JSONArray mallList = responseResult.getJSONArray("itemList");
        _equipments.clear();
        for (int i = 0; i < mallList.length(); i++) {
            JSONObject content = (JSONObject) mallList.get(i);
            // Rows of type 2 become Weapon and rows of type 1 become Equipment. Any other type is
            // skipped, so the list can be shorter than itemList.
            if (content.getInt("type") == 2) {
                Weapon weapon = ConfigManager.getInstance().getWeaponById(
                        content.getInt("id"),
                        1,
                        0,
                        -1,
                        ConfigManager.getInstance().getWeaponDurability(
                                content.getInt("id")), 1);
                weapon.setCurType(content.getInt("curType"));
                _equipments.add(weapon);
            } else if (content.getInt("type") == 1) {
                Equipment equipment = ConfigManager.getInstance()
                        .getEquipmentById(
                                content.getInt("id"),
                                1,
                                0,
                                -1,
                                ConfigManager.getInstance()
                                        .getEquipmentDurability(
                                                content.getInt("id")), 1);
                equipment.setCurType(content.getInt("curType"));
                _equipments.add(equipment);
            }
        }
        // Raised only after the whole list was rebuilt; a JSONException earlier leaves the flag
        // untouched.
        setRefreshViewFlagOn();
    }

    public void setTimeElapse(long time) {
        this._refreshTimeValue = time;
        this._lastrefreshTimeValue = time;
        this._lastRefreshSystemTime = RpcClient.getInstance().getCurrTimeMillis();
    }

    private List<Equipment> _equipments = new ArrayList<Equipment>();

    public List<Equipment> getEquipments() {
        return _equipments;
    }

    /**
     * Matches by reference, not equals. It puts null in place of the sold entry so the other items
     * keep their positions, which means readers of getEquipments must expect null slots.
     */
    public void soldEquipment(Equipment equipment) {
        for (int i = 0; i < _equipments.size(); i++) {
            if (_equipments.get(i) == equipment) {
                _equipments.set(i, null);
            }
        }
    }

    public int getRefreshCostCrystal() {
        return _refreshCostCrystal;
    }

    public void setRefreshCostCrystal(int crystal) {
        this._refreshCostCrystal = crystal;
    }

    public long getRefreshTimeValue() {
        return _refreshTimeValue;
    }

    /**
     * Changes only the current value, not the base, so the next calcRefresh overwrites it.
     */
    public void setRefreshTimeValue(long time) {
        this._refreshTimeValue = time;
    }

    public long getLastrefreshTimeValue() {
        return _lastrefreshTimeValue;
    }

    public long getLastRefreshSystemTime() {
        return _lastRefreshSystemTime;
    }

    public boolean isRefreshing() {
        return _isRefreshing;
    }

    public void setRefreshing(boolean flag) {
        this._isRefreshing = flag;
    }

    /**
     * Updates _refreshTimeValue as a side effect and returns the crystal cost. For example, a base
     * of 2,700,000 ms with 600,000 ms elapsed leaves 2,100,000 ms. Dividing by 1,800,000 truncates
     * to 1, adding 1 gives 2, and multiplying by 5 gives 10 crystals. Any value from -1,799,999 to
     * 1,799,999 ms truncates to 0 and costs 5.
     */
    public int calcRefresh() {

        _refreshTimeValue = _lastrefreshTimeValue
                - (RpcClient.getInstance()
                .getCurrTimeMillis() - _lastRefreshSystemTime);

        int refreshCrystal = ((int) (_refreshTimeValue / HALF_HOUR_MS) + 1)
                * REFRESH_CRYSTAL_PER_HALF_HOUR;

        return refreshCrystal;
    }

}
