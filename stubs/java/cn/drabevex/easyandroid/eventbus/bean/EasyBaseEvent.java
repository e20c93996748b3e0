// Stand-in for the maker's app framework (cn.drabevex.easyandroid): the answer of a server call,
// its code (0 is success), message and the answer's "extra" part.
package cn.drabevex.easyandroid.eventbus.bean;

public class EasyBaseEvent {
    public int code;
    public String message;
    public Object extra;

    public EasyBaseEvent(int code, String message) {
        this(code, message, null);
    }

    public EasyBaseEvent(int code, String message, Object extra) {
        this.code = code;
        this.message = message;
        this.extra = extra;
    }
}
