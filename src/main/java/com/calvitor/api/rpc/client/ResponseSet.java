/*
 * Indexes the bodies of a decoded reply by request id so callers can fetch one result at a time:
 * type 1 bodies become results and type 2 bodies become errors. The first body seen for an id
 * wins, and bodies of any other type are ignored. An error body whose own id is -1 aborts
 * construction with ServerStatusException, so no set is returned for that reply.
 */
package com.calvitor.api.rpc.client;

import com.calvitor.api.rpc.client.exceptions.ServerStatusException;
import com.calvitor.api.rpc.io.json.MessageBody;
import com.calvitor.api.rpc.io.json.ResponseBody;
import com.calvitor.api.rpc.io.json.ResponseErrorBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ResponseSet {
    private final Map<Integer, ResponseBody> _responses;
    private final Map<Integer, ResponseErrorBody> _responseErrors;

    public ResponseSet() {
        _responses = new HashMap<Integer, ResponseBody>();
        _responseErrors = new HashMap<Integer, ResponseErrorBody>();
    }

    public ResponseSet(ArrayList<MessageBody> bodies)
            throws ServerStatusException {
        this();

        for (Iterator<MessageBody> i = bodies.iterator(); i.hasNext(); ) {
            MessageBody body = i.next();

            int id = body.getID();
            // Example: with two bodies for id 3, only the first is kept, whichever of the two
            // types it has.
            if (_responses.containsKey(id) || _responseErrors.containsKey(id)) {
                continue;
            }

            int type = body.getType();
            // 1: 응답, 2: 오류
            if (type == 1) {
                ResponseBody rb = new ResponseBody(body);
                _responses.put(id, rb);
            } else if (type == 2) {
                ResponseErrorBody rev = new ResponseErrorBody(body);

                if (rev.getID() == -1) {
                    throw new ServerStatusException(rev);
                } else {
                    _responseErrors.put(id, rev);
                }
            }
        }
    }

    /**
     * Returns the stored result for the id, throws ServerStatusException carrying the stored
     * error, or returns null when the id is in neither map, e.g. a batch id sent in a different
     * commit.
     */
    public Object getResult(int id)
            throws ServerStatusException {
        Object result = null;
        if (_responses.containsKey(id)) {
            ResponseBody responseBody = _responses.get(id);
            result = responseBody.getResult();
        } else if (_responseErrors.containsKey(id)) {
            ResponseErrorBody responseErrorBody = _responseErrors.get(id);
            throw new ServerStatusException(responseErrorBody);
        }

        return result;
    }
}
