/*
 * Maps a numeric message type to a fresh handler instance. Each call builds a new object, so
 * handlers from separate calls never share a response field. Every handler is built through the
 * BaseResponseHandler constructor, which runs init and so sets up the decoder before the handler
 * is returned.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.net.handler.IResponseHandler;
import com.calvitor.fa.net.handler.IResponseHandlerFactory;

public class ClientResponseHandlerFactory implements IResponseHandlerFactory {
    @Override
    public IResponseHandler createResponseHandler(int type) {
        // Declared as the base type so the single return works for every case. The default branch
        // guarantees it is assigned, so the method never returns null.
        BaseResponseHandler handler;
        // Lookup is by exact value, and case order has no effect, so 10311 sitting between 10091
        // and 10101 changes nothing. For example, type 10071 yields a RoomInfoResponseHandler,
        // whose doProcess prints the decoded response. A duplicate case value would not compile,
        // so each code maps to one handler.
        switch (type) {
            case 10001:
                handler = new ClientUserPingResponseHandler();
                break;
            case 10281:
                handler = new ResetResponseHandler();
                break;
            case 11001:
                handler = new ClientUserSyncResponseHandler();
                break;
            case 990001:
                handler = new ServerErrorResponseHandler();
                break;
            case 10011:
                handler = new UserGetRoomListResponseHandler();
                break;
            case 10031:
                handler = new EnterRoomResponseHandler();
                break;
            case 10041:
                handler = new UserReadyResponseHandler();
                break;
            case 10051:
                handler = new UserUnreadyResponseHandler();
                break;
            case 10061:
                handler = new ExitRoomResponseHandler();
                break;
            case 10071:
                handler = new RoomInfoResponseHandler();
                break;
            case 10081:
                handler = new KickUserResponseHandler();
                break;
            case 10091:
                handler = new RoomMatchStartResponseHandler();
                break;
            case 10311:
                handler = new RoomMatchTimeoutResponseHandler();
                break;
            case 10101:
                handler = new RoomMatchCancelResponseHandler();
                break;
            case 10111:
                handler = new GameLoadingResponseHandler();
                break;
            case 10291:
                handler = new GameStartResponseHandler();
                break;
            case 10121:
                handler = new RoundStartResponseHandler();
                break;
            case 10141:
                handler = new GameEndResponseHandler();
                break;
            case 10151:
                handler = new PlayerMoveResponseHandler();
                break;
            case 10161:
                handler = new PlayerShootResponseHandler();
                break;
            case 10191:
                handler = new ResumeBattleResponseHandler();
                break;
            case 10201:
                handler = new QuitBattleResponseHandler();
                break;
            case 10231:
                handler = new RoomTurnOnSlotResponseHandler();
                break;
            case 10241:
                handler = new RoomTurnOffSlotResponseHandler();
                break;
            case 10261:
                handler = new UserChatResponseHandler();
                break;
            case 10251:
                handler = new NPCSkillEffectResponseHandler();
                break;
            case 10271:
                handler = new DOTResponseHandler();
                break;
            // Any unlisted type, including zero or a negative value, gets a DefaultRequestHandler,
            // whose init and doProcess do nothing, so its response stays unset.
            default:
                handler = new DefaultRequestHandler();
                break;
        }
        return handler;
    }
}
