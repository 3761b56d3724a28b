package cn.selnorex.iting.bean;

/**
 * App-wide EventBus message: a type code and an optional payload.
 * 0 sync data and weather, 3 system time changed, 4 weather only, 6 register push, 8 upload
 * workouts, 9 init push after permission, 10 policy agreed (object = the Integer policy code).
 */
public class EventBusMsg {
    private int msgType;
    private Object object;

    public EventBusMsg(int msgType) {
        this.msgType = msgType;
    }

    public EventBusMsg(int msgType, Object object) {
        this.msgType = msgType;
        this.object = object;
    }

    public int getMsgType() {
        return msgType;
    }

    public Object getObject() {
        return object;
    }
}
