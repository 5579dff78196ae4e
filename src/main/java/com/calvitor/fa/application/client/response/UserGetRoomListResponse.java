/*
 * Decodes a room list: an int count followed by that many fixed 24-byte room records, each turned
 * into a RoomInfo and kept in the list that the getter returns.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>GetRoomList Response 数据</p>
 * 
 *
 */
public class UserGetRoomListResponse implements IResponse {
	/**
	 * Holds one room entry read from the list reply; it has only getters, so its values do not
	 * change after construction.
	 */
	public static class RoomInfo{
		private long roomID;
		private int roomType;
		private int userCount;
		private int roomSize;
		private int mapID;
		public RoomInfo(long roomID,int roomType,int userCount,int roomSize,int mapID){
			this.roomID = roomID;
			this.roomType = roomType;
			this.userCount = userCount;
			this.roomSize = roomSize;
			this.mapID = mapID;
		}
		public long getRoomID() {
			return roomID;
		}

		public int getRoomType() {
			return roomType;
		}

		public int getUserCount() {
			return userCount;
		}

		public int getRoomSize() {
			return roomSize;
		}
		
		public int getMapID(){
			return mapID;
		}
		
		public static int getDataLength(){
		    // Each record is one long roomID plus four ints, 8 + 16 = 24 bytes, which matches what
		    // read consumes per room.
		    return 8 + 4*4;
		}
		@Override
		public String toString() {
			return "{roomID="+roomID+",roomType="+roomType+",userCount="+userCount+",roomSize="+roomSize+",mapID="+mapID+"}";
		}
	}
	private List<RoomInfo> roomInfos;
	@Override
	public void read(int length, IoBuffer in) {
		int infosLength = in.getInt();
		// A fresh list is made on every read, so repeated reads do not pile up; before the first
		// read, getRoomInfos returns null.
		roomInfos = new ArrayList<>();
		for(int i = 0;i<infosLength;i++){
			// For example, a count of 2 means 4 + 2 × 24 = 52 bytes are consumed.
			long roomID = in.getLong();
			int roomType = in.getInt();
			int userCount = in.getInt();
			int roomSize = in.getInt();
			int mapID = in.getInt();
			roomInfos.add(new RoomInfo(roomID,roomType,userCount,roomSize,mapID));
		}
	}
	
	public List<RoomInfo> getRoomInfos(){
		return roomInfos;
	}
	
	@Override
	public String toString(){
		return "UserGetRoomListResponse{roomInfos="+roomInfos+"}";
	}

}
