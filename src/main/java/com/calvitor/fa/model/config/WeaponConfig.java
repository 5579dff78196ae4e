/*
 * Pairs a weapon id with its raw bullet and crater data bytes, storing the array references as
 * given.
 */
package com.calvitor.fa.model.config;

public class WeaponConfig {

    public int _weaponId;

    public byte[] _bulletData;

    public byte[] _craterData;

    public WeaponConfig(int weaponId, byte[] bulletData, byte[] craterData) {
        _weaponId = weaponId;
        _bulletData = bulletData;
        _craterData = craterData;
    }
}
