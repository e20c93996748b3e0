// Stand-in for the maker's app framework (cn.drabevex.easyandroid): a server answer whose "data"
// is one object.
package cn.drabevex.easyandroid.eventbus.bean;

public class EasyObjectEvent<T> extends EasyBaseEvent {
    public T data;

    public EasyObjectEvent(int code, String message, T data, Object extra) {
        super(code, message, extra);
        this.data = data;
    }
}
