/*
 * Mutable holder for a mission action: an id, an integer action type and the action itself as a
 * string. The constructor sets all three, and the setters can change any of them later.
 */
package com.calvitor.fa.application.mission;

public class MissionAction {
    
    private int _aid;
    private int _actionType;
    /**
     * Unlike MissionTarget, which stores its action as an int, this class keeps the action as free
     * text.
     */
    private String _action;
    
    public MissionAction(int aid, int actionType, String action) {
        _aid = aid;
        _actionType = actionType;
        _action = action;
    }

    public int getAid() {
        return _aid;
    }

    public void setAid(int aid) {
        _aid = aid;
    }

    public int getActionType() {
        return _actionType;
    }

    public void setActionType(int actionType) {
        _actionType = actionType;
    }

    public String getAction() {
        return _action;
    }

    public void setAction(String action) {
        _action = action;
    }
}
