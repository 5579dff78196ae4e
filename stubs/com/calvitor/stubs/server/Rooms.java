// Stand-in for the game's server: rooms, kept in memory with the players in them (socket commands 10020-10100, 10230-10260).
package com.calvitor.stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A room has three slots; its creator is the master. Type 2 is PVP, type 4 PVE on a stage (a boss
 * level id the player has unlocked). Every change is sent as 10071 RoomInfo {long room, int type, int
 * stage, int size, int n, n x (byte enabled, long uid or -1, int team, int state 1 ready), long
 * master} to everyone in the room, after the command's own reply. A command about a room the player
 * is not in is answered with error ROOM_NOT_EXISTS.
 */
public class Rooms {
	public static final int CREATE = 10020;
	public static final int ENTER = 10030;
	public static final int ENTER_REPLY = 10031;
	public static final int READY = 10040;
	public static final int READY_REPLY = 10041;
	public static final int UNREADY = 10050;
	public static final int UNREADY_REPLY = 10051;
	public static final int EXIT = 10060;
	public static final int EXIT_REPLY = 10061;
	public static final int INFO = 10071;
	public static final int KICK = 10080;
	public static final int KICK_REPLY = 10081;
	public static final int START_MATCH = 10090;
	public static final int START_MATCH_REPLY = 10091;
	public static final int CANCEL_MATCH = 10100;
	public static final int CANCEL_MATCH_REPLY = 10101;
	public static final int SLOT_ON = 10230;
	public static final int SLOT_ON_REPLY = 10231;
	public static final int SLOT_OFF = 10240;
	public static final int SLOT_OFF_REPLY = 10241;
	public static final int CHAT = 10260;
	public static final int CHAT_REPLY = 10261;

	/** Error codes of cfg_errorcode_en. */
	public static final int ENTER_ROOM_LOCKED_STAGE = 537001988;
	public static final int ENTER_ROOM_NONEXISTENT_ROOM = 537001989;
	public static final int USER_MATCH_NOT_ALL_READY = 537002016;
	public static final int ROOM_NOT_EXISTS = 537133057;

	public static final int SIZE = 3;
	/** How long matching takes before the battle is made (ms); the master may cancel meanwhile. */
	public static final long MATCH_MILLIS = 1000;
	static final int ERROR_TYPE_ROOM = 1;

	public static class Slot {
		public boolean enabled = true;
		public long userid = -1;
		public int state;
	}

	public static class Room {
		public final long id;
		public final int type;
		public final int stage;
		public long master;
		public boolean matching;
		public final Slot[] slots = new Slot[SIZE];

		Room(long id, int type, int stage) {
			this.id = id;
			this.type = type;
			this.stage = stage;
			for (int i = 0; i < SIZE; i++) {
				slots[i] = new Slot();
			}
		}

		public List<Long> members() {
			List<Long> members = new ArrayList<Long>();
			for (Slot slot : slots) {
				if (slot.userid != -1) {
					members.add(slot.userid);
				}
			}
			return members;
		}

		public Slot slotOf(long userid) {
			for (Slot slot : slots) {
				if (slot.userid == userid) {
					return slot;
				}
			}
			return null;
		}

		Slot freeSlot() {
			for (Slot slot : slots) {
				if (slot.enabled && slot.userid == -1) {
					return slot;
				}
			}
			return null;
		}
	}

	private final SocketServer sockets;
	private final Map<Long, Room> rooms = new LinkedHashMap<Long, Room>();
	private long nextId = 1;

	Rooms(SocketServer sockets) {
		this.sockets = sockets;
	}

	/** The room the player is in, or null. */
	public Room roomOf(long userid) {
		synchronized (sockets.lock) {
			for (Room room : rooms.values()) {
				if (room.slotOf(userid) != null) {
					return room;
				}
			}
			return null;
		}
	}

	/** Handles a room command; false when the frame is not one. */
	boolean handle(PlayerState player, SocketServer.Frame frame) {
		IoBuffer in = frame.body;
		switch (frame.type) {
		case CREATE: {
			int type = in.getInt();
			int stage = in.getInt();
			create(player, type, stage);
			return true;
		}
		case ENTER: {
			in.getLong();
			int type = in.getInt();
			in.getLong();
			int stage = in.getInt();
			enter(player, type, stage);
			return true;
		}
		case READY:
		case UNREADY: {
			in.getLong();
			Room room = room(player, in.getLong());
			if (room != null) {
				room.slotOf(player.userid).state = frame.type == READY ? 1 : 0;
				sockets.sendAll(room.members(), new SocketServer.Out(frame.type == READY ? READY_REPLY : UNREADY_REPLY)
						.putLong(room.id).putLong(player.userid).frame());
				sendInfo(room);
			}
			return true;
		}
		case EXIT: {
			Room room = room(player, in.getLong());
			if (room != null) {
				sockets.send(player.userid, new SocketServer.Out(EXIT_REPLY).putLong(room.id).frame());
				remove(room, player.userid);
			}
			return true;
		}
		case KICK: {
			Room room = room(player, in.getLong());
			in.getLong();
			long target = in.getLong();
			if (room != null && room.master == player.userid && target != player.userid
					&& room.slotOf(target) != null) {
				sockets.sendAll(room.members(), new SocketServer.Out(KICK_REPLY).putLong(room.id)
						.putLong(player.userid).putLong(target).frame());
				remove(room, target);
			}
			return true;
		}
		case SLOT_ON:
		case SLOT_OFF: {
			Room room = room(player, in.getLong());
			int index = in.getInt();
			if (room != null && room.master == player.userid && index >= 0 && index < SIZE
					&& room.slots[index].userid == -1) {
				room.slots[index].enabled = frame.type == SLOT_ON;
				sockets.send(player.userid, new SocketServer.Out(frame.type == SLOT_ON ? SLOT_ON_REPLY : SLOT_OFF_REPLY)
						.putLong(room.id).putInt(index).frame());
				sendInfo(room);
			}
			return true;
		}
		case START_MATCH: {
			in.getLong();
			Room room = room(player, in.getLong());
			if (room != null && room.master == player.userid && !room.matching) {
				startMatch(room);
			}
			return true;
		}
		case CANCEL_MATCH: {
			in.getLong();
			Room room = room(player, in.getLong());
			if (room != null && room.master == player.userid && room.matching) {
				room.matching = false;
				for (Slot slot : room.slots) {
					if (slot.userid != room.master) {
						slot.state = 0;
					}
				}
				sockets.sendAll(room.members(), new SocketServer.Out(CANCEL_MATCH_REPLY).putLong(room.id).frame());
			}
			return true;
		}
		case CHAT: {
			int type = in.getInt();
			long from = in.getLong();
			long target = in.getLong();
			String text = frame.string();
			Room room = roomOf(player.userid);
			if (room != null) {
				byte[] reply = new SocketServer.Out(CHAT_REPLY).putInt(type).putLong(from).putLong(target)
						.putString(text).frame();
				if (target == -1) {
					sockets.sendAll(room.members(), reply);
				} else {
					sockets.send(player.userid, reply);
					if (room.slotOf(target) != null) {
						sockets.send(target, reply);
					}
				}
			}
			return true;
		}
		default:
			return false;
		}
	}

	/** Takes the player out of his room, as an exit does (a dropped session). */
	void leave(PlayerState player) {
		Room room = player == null ? null : roomOf(player.userid);
		if (room != null) {
			remove(room, player.userid);
		}
	}

	private void create(PlayerState player, int type, int stage) {
		if (type == 4 && !player.pveLevels.containsKey(stage)) {
			sockets.sendError(player.userid, ENTER_ROOM_LOCKED_STAGE, ERROR_TYPE_ROOM, 0);
			return;
		}
		leave(player);
		Room room = new Room(nextId++, type, stage);
		rooms.put(room.id, room);
		room.master = player.userid;
		join(room, room.slots[0], player);
	}

	/** Joins the first room of that type (and stage) with a free slot that is not matching. */
	private void enter(PlayerState player, int type, int stage) {
		if (type == 4 && !player.pveLevels.containsKey(stage)) {
			sockets.sendError(player.userid, ENTER_ROOM_LOCKED_STAGE, ERROR_TYPE_ROOM, 0);
			return;
		}
		leave(player);
		for (Room room : rooms.values()) {
			Slot slot = room.freeSlot();
			if (room.type == type && (type != 4 || room.stage == stage) && !room.matching && slot != null) {
				join(room, slot, player);
				return;
			}
		}
		sockets.sendError(player.userid, ENTER_ROOM_NONEXISTENT_ROOM, ERROR_TYPE_ROOM, 0);
	}

	private void join(Room room, Slot slot, PlayerState player) {
		slot.userid = player.userid;
		slot.state = 0;
		int index = Arrays.asList(room.slots).indexOf(slot);
		sockets.send(player.userid, new SocketServer.Out(ENTER_REPLY).putLong(room.id).putLong(player.userid)
				.putInt(index).frame());
		sendInfo(room);
	}

	/** The player's room with that id; otherwise answers ROOM_NOT_EXISTS and gives null. */
	private Room room(PlayerState player, long roomid) {
		Room room = rooms.get(roomid);
		if (room == null || room.slotOf(player.userid) == null) {
			sockets.sendError(player.userid, ROOM_NOT_EXISTS, ERROR_TYPE_ROOM, roomid);
			return null;
		}
		return room;
	}

	private void remove(Room room, long userid) {
		Slot slot = room.slotOf(userid);
		slot.userid = -1;
		slot.state = 0;
		room.matching = false;
		List<Long> members = room.members();
		if (members.isEmpty()) {
			rooms.remove(room.id);
			return;
		}
		if (room.master == userid) {
			room.master = members.get(0);
		}
		sendInfo(room);
	}

	/** 10091 with the time matching may take, then the battle once it is found. */
	private void startMatch(Room room) {
		for (Slot slot : room.slots) {
			if (slot.userid != -1 && slot.userid != room.master && slot.state != 1) {
				sockets.sendError(room.master, USER_MATCH_NOT_ALL_READY, ERROR_TYPE_ROOM, room.id);
				return;
			}
		}
		room.matching = true;
		sockets.sendAll(room.members(), new SocketServer.Out(START_MATCH_REPLY).putLong(room.id)
				.putLong(MATCH_MILLIS).frame());
		sockets.later(MATCH_MILLIS, () -> {
			if (room.matching && rooms.get(room.id) == room) {
				room.matching = false;
				sockets.battles().startRoom(room);
			}
		});
	}

	private void sendInfo(Room room) {
		SocketServer.Out info = new SocketServer.Out(INFO).putLong(room.id).putInt(room.type).putInt(room.stage)
				.putInt(SIZE).putInt(SIZE);
		for (Slot slot : room.slots) {
			info.put((byte) (slot.enabled ? 1 : 0)).putLong(slot.userid).putInt(1).putInt(slot.state);
		}
		sockets.sendAll(room.members(), info.putLong(room.master).frame());
	}
}
