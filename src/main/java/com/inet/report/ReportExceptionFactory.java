package com.inet.report;

import com.inet.annotations.InternalApi;
import com.inet.error.ErrorCode;
import com.inet.error.HasErrorCode;
import com.inet.permissions.AccessDeniedException;
import com.inet.report.i18n.ReportErrorCode;

import java.sql.SQLException;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

/**
 * This factory is only for internal use!
 */
@InternalApi
public class ReportExceptionFactory {

    /**
     * Finds the first bracketed number of one to seven digits, as in "[12345] Some text". Seven
     * digits at most keep Integer.parseInt within int range. (?s) lets the trailing text span
     * several lines.
     */
    private static Pattern errorCodePattern = Pattern.compile("(?s)\\[(\\d{1,7})\\].*");

    /**
     * Creates a ReportException with a given error message id and the given parameters.
     *
     * @param   messageID id of the error message
     * @param   parameters additional parameters of the error message
     * @return the new exception
     */
    @Nonnull
    public static ReportException createReportException(ErrorCode messageID, Object... parameters) {
        String msg = messageID.getMsg(parameters);
        int error = messageID.getErrorCodeNumber();
        return new ReportException(msg, error);
    }

    /**
     * Wraps an OutOfMemoryError into a ReportException with the current memory state.
     * @param  loc string to attach to the msg to make constructing a unique bug id possible
     * @param  th the Throwable to be wrapped
     * @return the new ReportException
     */
    @Nonnull
    public static ReportException createReportExceptionWithCauseOutOfMemoryError( String loc, Throwable th ) {
        Runtime runtime = Runtime.getRuntime();
        // Collects garbage first so the free memory reported reflects what is left after
        // reclaimable objects are gone.
        runtime.gc();
        // The order is total memory, free memory, then location, as the outOfMemory message
        // expects.
        Object[] messageParams = new Object[] {
            /*  long	*/  String.valueOf(runtime.totalMemory()),
            /*  long	*/  String.valueOf(runtime.freeMemory()),
            /*  String	*/  loc
        };
        ReportException e = createReportException(ReportErrorCode.outOfMemory, messageParams);
        e.initCause(th);
        return e;
    }

    /**
     * Takes a standard Java Exception (ReportException or OutOfMemoryException are handled but shouldn't be)
     * and wraps it into a ReportException.
     * @param  th the Throwable to be wrapped
     * @param  messageID id of the error message
     * @param  msgParameters additional parameters of the error message
     * @return the new ReportException
     */
    @Nonnull
    public static ReportException createReportExceptionWithCause( Throwable th, ErrorCode messageID, Object... msgParameters ) {
        if( th instanceof AccessDeniedException ) {
            ReportException e = new ReportException( th.getMessage(), ((AccessDeniedException)th).getErrorCode());
            e.initCause(th);
            return e;
        }
        if( th instanceof ReportException ) {
            int errorCode = ((ReportException)th).getErrorCode();
            // A ReportException with error code -601 is passed through as it is, without wrapping.
            if( errorCode == -601 ) {
                return (ReportException)th;
            }
            ReportException e = new ReportException( th.getMessage(), errorCode );
            StackTraceElement[] stackTrace = th.getStackTrace();
            if (stackTrace != null && stackTrace.length > 0) {
                StackTraceElement[] stackTrace1 = e.getStackTrace();
                if (stackTrace1 != null && stackTrace1.length > 0) {
                    int index = stackTrace.length - 1;
                    int index1 = stackTrace1.length - 1;
                    // Walks both stack traces from the outermost frame while they agree. index1
                    // ends at the innermost frame of the new exception that th does not share.
                    while (index >= 0 && index1 >= 0 && stackTrace[index].equals(stackTrace1[index1])) {
                        index--;
                        index1--;
                    }
                    // The original is returned unchanged when at most three frames of the new
                    // exception differ, or when at least ten outer frames are shared. Otherwise it
                    // is wrapped, so the new call site shows up in the trace.
                    if (index1 <= 2 || (stackTrace1.length - index1) > 10) {
                        return (ReportException)th;
                    }
                }
            }
            e.initCause(th);
            return e;
        }
        if( th instanceof OutOfMemoryError ) {
            return createReportExceptionWithCauseOutOfMemoryError( "unknown", th );
        }
        if( th instanceof InterruptedException ) {
            ReportException e = createReportException(ReportErrorCode.Interrupted );
            e.initCause(th);
            return e;
        }
        if( th instanceof SQLException && messageID == ReportErrorCode.wrapException ) {
            SQLException e1 = (SQLException)th;
            String sqlState = e1.getSQLState();
            String errorCode = String.valueOf( e1.getErrorCode() );
            String msg = e1.getMessage();
            // Adds the message of each chained SQLException, one per line, when it differs from
            // the text gathered so far. SQL state and vendor code come only from the first
            // exception.
            while(true) {
                SQLException sex2 = e1.getNextException();
                if(sex2 == null) break;
                e1 = sex2;
                String s2 = sex2.getMessage();
                if( s2 != null ) {
                    if( !Objects.equals( msg, s2 ) ) {
                        msg = msg+"\n"+s2;
                    }
                }
            }
            ReportException e = createReportException( ReportErrorCode.SqlError, msg, sqlState, errorCode );
            e.initCause(th);
            return e;
        }
        // Keeps the error code the throwable already carries.
        if( th instanceof HasErrorCode ) {
            ReportException e = new ReportException( th.getMessage(), ((HasErrorCode)th).getErrorCode() );
            e.initCause(th);
            return e;
        }
        // check for error codes [XXXXX]
        String msg = th == null ? null : th.getMessage();
        // Applies only to the generic wrap. "[1234] Bad value" becomes error 1234 with the message
        // "Bad value", cut after the first ']'.
        if( msg != null && messageID == ReportErrorCode.wrapException ) {
            ErrorCode errorCode = findErrorCode( msg );
            if( errorCode != null ) {
                int start = msg.indexOf(']');
                msg = msg.substring(start+1).trim();
                ReportException e = new ReportException( msg, errorCode.getErrorCodeNumber() );
                e.initCause(th);
                return e;
            }
        }
        // Fallback: the caller's message id and parameters, with th kept as cause.
        ReportException e = createReportException(messageID, msgParameters );
        e.initCause(th);
        return e;
    }

    /**
     * Takes a standard Java Exception (ReportException or OutOfMemoryException are handled but shouldn't be)
     * and wraps it into a ReportException. The message and the error code is taken from the given throwable.
     * @param  th the Throwable to be wrapped
     * @return the new ReportException
     */
    @Nonnull
    public static ReportException createReportExceptionWithCause( Throwable th ) {
        // th must not be null here. The class name and message fill the wrapException parameters.
        String msg = th.getMessage();
        return createReportExceptionWithCause( th, ReportErrorCode.wrapException, th.getClass().getName(), msg );
    }

    private static ErrorCode findErrorCode( String msg ) {
        Matcher matcher = errorCodePattern.matcher( msg );
        if( matcher.find() ) {
            String group = matcher.group( 1 );
            return ErrorCode.valueOf( Integer.parseInt( group ) );
        }
        return null;
    }

}
