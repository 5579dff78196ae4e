/*
 * Decodes a room's full state: id, type, map and capacity, then one Slot per seat, and finally the
 * room master's id. read consumes the slot list before the master id because that id follows the
 * last slot. Slot records are plain holders whose only mutator is setState. Because getSlots
 * returns the array built by read, a state change made through it is seen by every holder of that
 * array.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import java.nio.BufferUnderflowException;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;

public class RoomInfoResponse implements IResponse {

	private long roomID;
	private int type;
	private int mapID;
	private int roomSize;// 房间容量
	private Slot[] slots;// 房间槽信息
	private long roomMaster;

	@Override
	public void read(int length, IoBuffer in) {

		this.roomID = in.getLong();
		this.type = in.getInt();
		this.mapID = in.getInt();
		this.roomSize = in.getInt();

		int slotLength = in.getInt();
		// A slot is 17 bytes: a 1-byte enabled flag, an 8-byte user id and two ints. With 35 bytes
		// left, at most 2 slots are allowed.
		if (slotLength < 0 || slotLength > in.remaining() / 17) {
			throw new BufferUnderflowException();
		}
		slots = new Slot[slotLength];
		for (int i = 0; i < slotLength; i++) {
			// Only a byte of 1 enables the slot.
			boolean isEnabled = in.get() == 1;
			long userID = in.getLong();
			int team = in.getInt();
			int state = in.getInt();
			slots[i] = new Slot(isEnabled, userID, team, state);
		}
		this.roomMaster = in.getLong();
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

	public Slot[] getSlots() {
		return slots;
	}

	public long getRoomMaster() {
		return roomMaster;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder("RoomInfoResponse {"
				+ "roomID=" + roomID + "," + "type=" + type + "," + "mapID="
				+ mapID + "," + "roomSize=" + roomSize + "," + "validWeaponIDs="
				);
		buf.append(",slots=").append(Arrays.toString(slots));
		buf.append(",roomMaster=").append(roomMaster).append("}");
		return buf.toString();
	}

	/**
	 * One seat in the room, filled from a 17-byte record by read.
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
			return "{isEnabled=" + isEnabled + "," + "userID=" + userID + ","
					+ "team=" + team + "," + "state=" + state + "}";
		}
	}
}
