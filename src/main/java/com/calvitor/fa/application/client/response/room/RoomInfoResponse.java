/*
 * Decodes a full room snapshot made of fixed header fields, a count-prefixed array of slots and
 * then the room master's user ID. read must take the fields in exactly this order, because each
 * IoBuffer get advances the position and the layout has no field tags.
 */
package com.calvitor.fa.application.client.response.room;

import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;

public class RoomInfoResponse extends AbstractRoomResponse {
	/**
	 * One seat in the room as decoded from the wire; after construction only its state can be
	 * changed.
	 */
	public static class Slot {
		private boolean isEnabled;
		private long userID;
		private int team;
		private int state;
		
		public Slot(boolean isEnabled, long userID, int team, int state) {
			this.isEnabled = isEnabled;
			this.userID = userID;
			this.team = team;
			this.state = state;
		}
		
		public boolean isEnable() {
			return isEnabled;
		}
		
		public long getUserID() {
			return userID;
		}
		
		public int getTeam() {
			return team;
		}
		
		public int getState() {
			return state;
		}
		
		public void setState(int state) {
			this.state = state;
		}
		
		@Override
		public String toString() {
			return "{isEnabled=" + isEnabled + ",userID=" + userID
					+ ",team=" + team + ",state=" + state + "}";
		}
	}
	
	private long roomID;
	private int type;
	private int mapID;
	private int roomSize;
	private Slot[] slots;
	private long roomMaster;
	
	@Override
	public void read(int length, IoBuffer in) {
		roomID = in.getLong();
		type = in.getInt();
		mapID = in.getInt();
		roomSize = in.getInt();
		// Slot count sent on the wire, checked before any array is allocated.
		int len = in.getInt();
		// each slot: 1 (enabled) + 8 (userID) + 4 (team) + 4 (state) bytes
		if (len < 0 || len > in.remaining() / 17) {
			throw new IllegalArgumentException("invalid slot count: " + len);
		}
		// The bound uses integer division: with 40 bytes left, 40 / 17 = 2 slots are allowed and a
		// count of 3 is rejected, so a corrupt count cannot force a huge allocation.
		slots = new Slot[len];
		for (int i = 0; i < len; ++i) {
			// Only a byte equal to 1 means enabled; 0, 2 or any other value reads as disabled.
			boolean isEnabled = in.get() == 1;
			long userID = in.getLong();
			int team = in.getInt();
			int state = in.getInt();
			slots[i] = new Slot(isEnabled, userID, team, state);
		}
		roomMaster = in.getLong();
	}
	
	public long getRoomID() {
		return roomID;
	}
	
	public int getRoomType() {
		return type;
	}
	
	public int getMapID() {
		return mapID;
	}
	
	public int getRoomSize() {
		return roomSize;
	}
	
	/**
	 * Returns the internal array itself, so changes to it or to a Slot's state show up through
	 * this response.
	 */
	public Slot[] getSlots() {
		return slots;
	}
	
	public long getRoomMaster() {
		return roomMaster;
	}
	
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder(
			"RoomInfoResponse {roomID=" + roomID + ",type=" + type + ",mapID=" + mapID
				+ ",roomSize=" + roomSize + ",validWeaponIDs="
		);
		builder.append(",slots=").append(Arrays.toString(slots));
		builder.append(",roomMaster=").append(roomMaster).append("}");
		return builder.toString();
	}
}
