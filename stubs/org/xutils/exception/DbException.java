// Stands in for the xUtils library (org.xutils, DbUtils era), which no registry serves: a failed database call.
package org.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
