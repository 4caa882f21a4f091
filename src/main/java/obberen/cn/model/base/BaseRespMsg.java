package obberen.cn.model.base;

import java.io.Serializable;

/**
 * Common part of the server's answers: status "1" is success, msg the message to show.
 */
public class BaseRespMsg implements Serializable {
    protected String status;
    protected String msg;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return msg;
    }
}
