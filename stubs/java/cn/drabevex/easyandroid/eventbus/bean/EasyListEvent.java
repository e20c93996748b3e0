// Stand-in for the maker's app framework (cn.drabevex.easyandroid): a server answer whose "data"
// is a list.
package cn.drabevex.easyandroid.eventbus.bean;

import java.util.List;

public class EasyListEvent<T> extends EasyBaseEvent {
    public List<T> list;

    public EasyListEvent(int code, String message, List<T> list, Object extra) {
        super(code, message, extra);
        this.list = list;
    }
}
