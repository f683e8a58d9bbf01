/*
 * Checks how ReportExceptionFactory turns an error code with parameters, or a throwable, into a
 * ReportException with number, message and cause. The check helper compares all three, and
 * fromCause goes through the kinds of throwable the factory tells apart: permission and database
 * errors, memory and interruption, coded and numbered messages, and plain exceptions.
 */
package com.inet.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.error.HasErrorCode;
import com.inet.permissions.AccessDeniedException;
import com.inet.report.i18n.ReportErrorCode;

import java.io.IOException;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class ReportExceptionFactoryTest {

    /**
     * The cause is compared by identity, so a copied or rewrapped throwable fails the test.
     */
    private static void check( ReportException e, int code, String msg, Throwable cause ) {
        assertEquals( code, e.getErrorCode() );
        assertEquals( msg, e.getMessage() );
        assertSame( cause, e.getCause() );
    }

    @Test
    void fromCode() {
        // The parameters are passed as strings, so MessageFormat puts them into the SqlError
        // pattern unchanged.
        ReportException e = ReportExceptionFactory.createReportException( ReportErrorCode.SqlError, "bad", "42000", "7" );
        check( e, 2, "SQL error: bad (SQL state: 42000, vendor code: 7)", null );
    }

    @Test
    void fromCause() {
        AccessDeniedException denied = new AccessDeniedException( "denied", 77 );
        check( ReportExceptionFactory.createReportExceptionWithCause( denied ), 77, "denied", denied );

        ReportException inner = new ReportException( "inner", 5 );
        ReportException wrapped = ReportExceptionFactory.createReportExceptionWithCause( inner );
        assertEquals( 5, wrapped.getErrorCode() );
        assertEquals( "inner", wrapped.getMessage() );

        OutOfMemoryError oom = new OutOfMemoryError();
        ReportException e = ReportExceptionFactory.createReportExceptionWithCause( oom );
        assertEquals( 3, e.getErrorCode() );
        // The memory sizes differ per run, so only the shape of the message is matched; the
        // expected location is unknown.
        assertTrue( e.getMessage().matches( "Out of memory \\(total memory: \\d+ bytes, free memory: \\d+ bytes\\) at unknown\\." ), e.getMessage() );

        InterruptedException interrupt = new InterruptedException();
        check( ReportExceptionFactory.createReportExceptionWithCause( interrupt ), 4, "The report execution was interrupted.", interrupt );

        SQLException sql = new SQLException( "first", "08001", 17 );
        // setNextException appends to the end of the chain. The expected text joins the messages
        // with a newline and shows the repeated first only once. State and vendor code come from
        // the head of the chain.
        sql.setNextException( new SQLException( "first", "XX", 1 ) );
        sql.setNextException( new SQLException( "second" ) );
        check( ReportExceptionFactory.createReportExceptionWithCause( sql ), 2, "SQL error: first\nsecond (SQL state: 08001, vendor code: 17)", sql );

        class CodedException extends Exception implements HasErrorCode {
            CodedException() {
                super( "coded" );
            }

            @Override
            public int getErrorCode() {
                return 42;
            }
        }
        CodedException coded = new CodedException();
        check( ReportExceptionFactory.createReportExceptionWithCause( coded ), 42, "coded", coded );

        // A leading bracketed number that names a registered code selects that code and is cut
        // from the message, and the line break is kept. 999 names no code, so the generic
        // wrapException text with the class name is used.
        Exception numbered = new Exception( "[4] Stopped\nby user" );
        check( ReportExceptionFactory.createReportExceptionWithCause( numbered ), 4, "Stopped\nby user", numbered );
        Exception unknown = new Exception( "[999] x" );
        check( ReportExceptionFactory.createReportExceptionWithCause( unknown ), 1, "java.lang.Exception: [999] x", unknown );

        IOException io = new IOException( "disk full" );
        check( ReportExceptionFactory.createReportExceptionWithCause( io ), 1, "java.io.IOException: disk full", io );
        // An explicit code replaces the one derived from the cause, and the cause stays attached.
        check( ReportExceptionFactory.createReportExceptionWithCause( io, ReportErrorCode.Interrupted ), 4, "The report execution was interrupted.", io );
    }
}
