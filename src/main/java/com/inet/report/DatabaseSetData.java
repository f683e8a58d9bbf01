package com.inet.report;

import com.inet.report.database.BaseDataFactory;
import com.inet.report.database.SimpleResultSet;
import com.inet.report.database.TableData;
import com.inet.report.database.TableSourceInfo;
import com.inet.report.i18n.ReportErrorCode;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * {@link DataFactory} that supports injection. Data can be injected as a {@link ResultSet} or more simply as a String array
 * with the column names and an Object array with the column content.
 */
public class DatabaseSetData extends BaseDataFactory {

    /**
     * Keys are table database identifiers, matched exactly and case-sensitively.
     */
    private final HashMap<String, ResultSet> resultSets = new HashMap<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public @Nonnull Map<String, TableSourceInfo> getTableSourceInfos( Datasource datasource, String catalog ) throws ReportException {
        // No tables are advertised; tables exist only through setData and are looked up by
        // identifier at run time.
        return new HashMap<>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TableData getTableSourceData( TableSource tableSource ) throws ReportException {
        String id = tableSource.getDatabaseIdentifier();
        ResultSet resultSet = resultSets.get( id );
        if( resultSet != null ) {
            return new TableData( resultSet );
        }
        // A table whose identifier was never passed to setData fails the run with
        // DataNotSetForTable.
        throw ReportExceptionFactory.createReportException( ReportErrorCode.DataNotSetForTable, id );
    }

    /**
     * Add a {@link ResultSet} that will be used for the report run.
     * 
     * @param id the table id, which should be the name of a database table.
     * @param resultSet the result that should be used.
     */
    public void setData( String id, ResultSet resultSet ) {
        // Setting the same id again replaces the earlier result set.
        resultSets.put( id, resultSet );
    }

    /**
     * Create a new {@link SimpleResultSet} from given columns and rows and add it to the {@link DatabaseSetData}
     * for the report run.
     * 
     * @param id the table id, which should be the name of a database table.
     * @param columns the names of the columns
     * @param rows the array of data to be used
     */
    public void setData( String id, String[] columns, Object[][] rows ) {
        SimpleResultSet resultSet = new SimpleResultSet( columns );
        // The row arrays are added by reference, so later changes to an inner array show up in the
        // result set. A null rows argument throws.
        resultSet.getAllRows().addAll( Arrays.asList( rows ) );
        setData( id, resultSet );
    }
}
