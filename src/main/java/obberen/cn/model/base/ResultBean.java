package obberen.cn.model.base;

/**
 * An answer taken apart: data keeps the raw JSON text of the "data" value.
 */
public class ResultBean {
    private String status;
    private String msg;
    private String data;
    private String pos;

    public ResultBean(String status, String msg, String data, String pos) {
        this.status = status;
        this.msg = msg;
        this.data = data;
        this.pos = pos;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    public String getPos() {
        return pos;
    }
}
