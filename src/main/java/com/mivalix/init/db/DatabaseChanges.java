/*
 * Abstract base for versioned schema changes run against the injected data source. A subclass
 * supplies a target version and apply(). apply(Integer) runs apply() only when the stored version
 * is below that target. The protected helpers build SQL text from their arguments and run it
 * through a new JdbcTemplate on each call. Most of them check the information schema first, so a
 * change is skipped when the table, column or index is already in the desired state.
 */
package com.mivalix.init.db;

import com.mivalix.common.DateUtility;
import com.mivalix.data.repository.AbstractRepositoryImpl;

import java.util.Calendar;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public abstract class DatabaseChanges {
	private Logger mLogger = Logger.getLogger( DatabaseChanges.class );

	/**
	 * Injected by Spring from the bean named "dataSource". Every helper needs it to be set.
	 */
	@Autowired
	@Qualifier( "dataSource" )
	DataSource mDataSource;

	public abstract Integer getVersion();

	public abstract void apply();

	/**
	 * A stored version of 1500 skips a change whose version is 1500 and runs one whose version is
	 * 1505. The elapsed time of each applied change is logged.
	 */
	public void apply( Integer aVersion ) {
		if ( aVersion < this.getVersion() ) {
			long aBegin = System.currentTimeMillis();
			mLogger.warn( "  apply updates from " + this.getClass().getName() );
			this.apply();
			mLogger.warn( "    completed in " + ( System.currentTimeMillis() - aBegin ) + "ms" );
		}
	}

	// PROTECTED METHODS
	protected int runCountSQL( String aSQL ) {
		return new JdbcTemplate( mDataSource ).queryForObject( aSQL, Integer.class );
	}

	protected boolean columnExists( String aTable, String aColumn ) {
		String aSql = String.format( "SELECT COUNT(c.COLUMN_NAME) FROM INFORMATION_SCHEMA.COLUMNS c, INFORMATION_SCHEMA.TABLES t WHERE c.TABLE_NAME = t.TABLE_NAME AND t.TABLE_NAME = '%s' AND c.COLUMN_NAME = '%s'", aTable, aColumn );
		// Returns true only when exactly one column row matches. Zero matches, or matches for the
		// same table name in more than one schema, give false.
		return new JdbcTemplate( mDataSource ).queryForObject( aSql, Integer.class ) == 1;
	}

	protected <T> List<T> select( String aSQL, RowMapper<T> aRowMapper ) {
		return new JdbcTemplate( mDataSource ).query( aSQL, aRowMapper );
	}

	protected boolean tableExists( String aTable ) {
		String aSql = String.format( "SELECT COUNT(t.TABLE_NAME) FROM INFORMATION_SCHEMA.TABLES t WHERE t.TABLE_NAME = '%s'", aTable );
		return new JdbcTemplate( mDataSource ).queryForObject( aSql, Integer.class ) == 1;
	}

	protected boolean indexExists( String aIndexName ) {
		String aSql = String.format( "SELECT COUNT(t.index_name) FROM INFORMATION_SCHEMA.SYSTEM_INDEXINFO t WHERE t.INDEX_NAME = '%s'", aIndexName );
		// Unlike the table and column checks, any count above zero counts as present.
		return new JdbcTemplate( mDataSource ).queryForObject( aSql, Integer.class ) > 0;
	}

	protected long getNextSuid( String aTableName ) {
		// Increments the single sequence row with ID 'ID' and then reads it back, so a stored 41
		// yields 42. If the update does not touch exactly one row, it throws.
		if ( new JdbcTemplate( mDataSource ).update( "UPDATE SUID_TABLE SET SEQUENCE_VALUE = SEQUENCE_VALUE + 1 WHERE ID='ID'" ) == 1 ) {
			return( new JdbcTemplate( mDataSource ).queryForObject( "SELECT SEQUENCE_VALUE FROM SUID_TABLE WHERE ID='ID'", Long.class ) );
		}
		throw( new RuntimeException( "Unable to generate SUID." ) );
	}

	/**
	 * Any existing index with this name is dropped and the DDL is run again, so the result is
	 * always true.
	 */
	protected boolean addIndex( String aIndexName, String aIndexSQL ) {
		if ( indexExists( aIndexName ) ) {
			String aSql = String.format( "DROP INDEX %s IF EXISTS", aIndexName );
			new JdbcTemplate( mDataSource ).execute( aSql );
		}
		new JdbcTemplate( mDataSource ).execute( aIndexSQL );
		return true;
	}

	/**
	 * Returns true only when the table was missing and has been created. The index DDL is optional
	 * and runs only together with a new table.
	 */
	protected boolean addTable( String aTableName, String aCreateTableDDL, String aCreateIndexDDL ) {
		if ( !tableExists( aTableName ) ) {
			new JdbcTemplate( mDataSource ).execute( aCreateTableDDL );
			if ( aCreateIndexDDL != null ) {
				new JdbcTemplate( mDataSource ).execute( aCreateIndexDDL );
			}

			return true;
		}
		return false;
	}

	protected String dbTimestamp( Calendar aDateAndTime ) {
		// Produces SQL text of the form cast('<formatted date>' as datetime), for embedding
		// straight into a statement.
		return( "cast('" + AbstractRepositoryImpl.formatDateTime( DateUtility.toYYYYMMDDHHmmSS( aDateAndTime ) ) + "' as datetime)" );
	}

	protected boolean dropTable( String aTableName ) {
		if ( tableExists( aTableName ) ) {
			new JdbcTemplate( mDataSource ).execute( "DROP TABLE " + aTableName );
			return true;
		}
		return false;
	}

	protected boolean runUpdateSQL( String aSQL ) {
		return new JdbcTemplate( mDataSource ).update( aSQL ) > 0;
	}

	/**
	 * An empty result maps to 0 instead of an exception.
	 */
	protected int queryForInteger( String aSQL ) {
		try {
			return new JdbcTemplate( mDataSource ).queryForObject( aSQL, Integer.class );
		} catch ( EmptyResultDataAccessException e ) {
			return( 0 );
		}
	}

	protected long queryForLong( String aSQL ) {
		try {
			return new JdbcTemplate( mDataSource ).queryForObject( aSQL, Long.class );
		} catch ( EmptyResultDataAccessException e ) {
			return( 0 );
		}
	}

	protected boolean dropColumn( String aTable, String aColumn ) {
		if ( columnExists( aTable, aColumn ) ) {
			StringBuilder aSql = new StringBuilder();
			aSql.append( "ALTER TABLE " );
			aSql.append( aTable );
			aSql.append( " DROP " );
			aSql.append( aColumn );
			new JdbcTemplate( mDataSource ).execute( aSql.toString() );
			return true;
		}
		return false;
	}

	protected boolean renameColumn( String aTable, String aColumn, String aNewColumn ) {
		if ( columnExists( aTable, aColumn ) ) {
			StringBuilder aSql = new StringBuilder();
			aSql.append( "ALTER TABLE " );
			aSql.append( aTable );
			aSql.append( " ALTER COLUMN " );
			aSql.append( aColumn );
			aSql.append( " RENAME TO " );
			aSql.append( aNewColumn );
			new JdbcTemplate( mDataSource ).execute( aSql.toString() );
			return true;
		}
		return false;
	}

	protected boolean renameTable( String aTable, String aNewName ) {
		if ( tableExists( aTable ) ) {
			StringBuilder aSql = new StringBuilder();
			aSql.append( "ALTER TABLE " );
			aSql.append( aTable );
			aSql.append( " RENAME TO " );
			aSql.append( aNewName );
			new JdbcTemplate( mDataSource ).execute( aSql.toString() );
			return true;
		}
		return false;
	}

	protected boolean dropIndex( String aIndexName ) {
		StringBuilder aSql = new StringBuilder();
		aSql.append( "DROP INDEX IF EXISTS " );
		aSql.append( aIndexName );
		if ( new JdbcTemplate( mDataSource ).update( aSql.toString() ) > 0 ) {
			return true;
		}
		return false;
	}

	/**
	 * For example, ("T","C","INTEGER",true,"0") builds "ALTER TABLE T ADD C INTEGER DEFAULT 0
	 * NULL". Nothing is run if the column already exists.
	 */
	protected boolean addColumn( String aTable, String aColumn, String aType, boolean aNullable, String aDefaultValue ) {
		if ( !columnExists( aTable, aColumn ) ) {
			StringBuilder aSql = new StringBuilder();
			aSql.append( "ALTER TABLE " );
			aSql.append( aTable );
			aSql.append( " ADD " );
			aSql.append( aColumn );
			aSql.append( " " );
			aSql.append( aType );
			if ( aDefaultValue != null ) {
				aSql.append( " DEFAULT " );
				aSql.append( aDefaultValue );
			}
			if ( aNullable ) {
				aSql.append( " NULL" );
			} else {
				aSql.append( " NOT NULL" );
			}
			new JdbcTemplate( mDataSource ).execute( aSql.toString() );
			return true;
		}
		return false;
	}

	protected int changeColumnType( String aTable, String aColumn, String aType ) {
		// No existence check here. The statement's update count is returned as is.
		return new JdbcTemplate( mDataSource ).update( "ALTER TABLE " + aTable + " ALTER COLUMN " + aColumn + " SET DATA TYPE " + aType );
	}

	protected void dropAttribute( String aName ) {
		Long aAttrDefnId = queryForLong( "SELECT AD.ID FROM ATTRIBUTE_DEFINITION AD WHERE AD.NAME='" + aName + "'" );
		if ( aAttrDefnId != null ) {
			// Rows are deleted child-first: movie links, attributes, list filters and sorts, and
			// finally the definition itself.
			runUpdateSQL( "DELETE FROM MOVIE_ATTRIBUTE MA WHERE MA.ATTRIBUTE_ID IN (SELECT A.ID FROM ATTRIBUTE A WHERE A.ATTRIBUTE_DEFINITION_ID=" + aAttrDefnId + ")" );
			runUpdateSQL( "DELETE FROM ATTRIBUTE A WHERE A.ATTRIBUTE_DEFINITION_ID=" + aAttrDefnId );
			runUpdateSQL( "DELETE FROM LIST_FILTER_ATTR LFA WHERE LFA.ATTRIBUTE_DEFINITION_ID=" + aAttrDefnId );
			runUpdateSQL( "DELETE FROM LIST_SORT_ATTR LSA WHERE LSA.ATTRIBUTE_DEFINITION_ID=" + aAttrDefnId );
			runUpdateSQL( "DELETE FROM ATTRIBUTE_DEFINITION AD WHERE AD.ID=" + aAttrDefnId );
		}
	}

	protected void dropAttributeByName( String aName ) {
		// Deletes by attribute name from the four dependent tables and leaves ATTRIBUTE_DEFINITION
		// untouched.
		runUpdateSQL( "DELETE FROM MOVIE_ATTRIBUTE MA WHERE MA.ATTRIBUTE_ID IN (SELECT A.ID FROM ATTRIBUTE A WHERE A.ATTRIBUTE_NAME='" + aName + "')" );
		runUpdateSQL( "DELETE FROM ATTRIBUTE A WHERE A.ATTRIBUTE_NAME='" + aName + "'" );
		runUpdateSQL( "DELETE FROM LIST_FILTER_ATTR LFA WHERE LFA.ATTRIBUTE_NAME='" + aName + "'" );
		runUpdateSQL( "DELETE FROM LIST_SORT_ATTR LSA WHERE LSA.ATTRIBUTE_NAME='" + aName + "'" );
	}

}
