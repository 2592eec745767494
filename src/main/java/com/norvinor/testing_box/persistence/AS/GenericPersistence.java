/*
 * Maps one probe reading to one table row by reflecting on the concrete subclass, which must
 * declare static s_tableName and s_columns fields. The constructor prepares an insert and a lookup
 * select for those columns. It then decides where each column's value comes from: the fact id
 * passed in, a subclass method named like the column, or a same-named field holding another
 * GenericPersistence, whose execute writes a linked row and returns its id. Columns with none of
 * these are filled from probe properties of the same name. execute evaluates these sources, binds
 * every column in list order and returns the row's id.
 */
package com.norvinor.testing_box.persistence.AS;

import com.norvinor.testing_box.IPersistence;
import com.norvinor.testing_box.collector.IProbe;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class GenericPersistence implements IPersistence
{
	/**
	 * Calls a reflected (int, IProbe) method on a fixed target and returns its result; one exists
	 * for each column whose value is computed rather than read from the probe.
	 */
	class MethodInvocator
	{
		protected Object	_subject;	
		private Method _method;
		
		public MethodInvocator(Object subject, Method method)
		{
			_subject = subject;
			_method = method;
		}
				
		public Object invoke(int fact_id, IProbe p) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
		{
			return _method.invoke(_subject, fact_id, p);
		}
	}
	
	/**
	 * Used when the field holding a nested table is still null while the base constructor runs.
	 * The field is read by name on the first invoke, and the object found there becomes the target
	 * for later calls.
	 */
	class MethodInvocatorOfUninitializedField extends MethodInvocator
	{	
		private Object _fieldOwner;
		private String _fieldName;		
		
		public MethodInvocatorOfUninitializedField(Object fieldOwner, String fieldName, Method method)
		{
			super(null, method);
			_fieldOwner = fieldOwner;
			_fieldName = fieldName;
		}
		
		@Override
		public Object invoke(int fact_id, IProbe p) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
		{
			// The field is read once; after that the cached target is reused without reflection.
			if(_subject== null)
			{
				try
				{
					Field field = _fieldOwner.getClass().getDeclaredField(_fieldName);
					field.setAccessible(true);
					_subject = field.get(_fieldOwner);
				}
				catch (NoSuchFieldException |SecurityException|IllegalArgumentException|IllegalAccessException e1)
				{						
					e1.printStackTrace(System.err);
					System.exit(-1);
				}
			}
			return super.invoke(fact_id, p);
		}
	}
	
	/**
	 * Runs before the subclass constructor body, so subclass fields assigned there are still null
	 * here. This is why nested-table fields can need the lazy invocator.
	 */
	public GenericPersistence(Connection jdbcConnection) throws SQLException
	{			
		// Read from the concrete class, whose static initializer has already filled the column
		// list before any instance exists.
		String tableName = (String)getStaticField("s_tableName"); 
		ArrayList<String> columns = (ArrayList<String>)getStaticField("s_columns");
		
		// Both statements take their placeholders from the same column list, so parameter
		// positions line up with columns in both.
		_insert = jdbcConnection.prepareStatement(PersistenceUtil.createInsertQuery(tableName, columns), Statement.RETURN_GENERATED_KEYS);
		_select = jdbcConnection.prepareStatement(PersistenceUtil.createSelectQuery(tableName, columns));
		
		for(String col : columns)
		{
			MethodInvocator m;
			
			// The fact_id column is bound to the private method below, which echoes the id given
			// to execute; for example, execute(42, p) writes 42 into that column.
			if (col == "fact_id")
			{
				try
				{
					Method method = GenericPersistence.class.getDeclaredMethod("fact_id", int.class, IProbe.class);
					method.setAccessible(true);
					m = new MethodInvocator(this, method);
				}
				catch (NoSuchMethodException | SecurityException e)
				{
					m = null;
				}
			}else
				m = getMethod(col);
			
			// Columns left without an invocator are later filled from probe properties of the same
			// name.
			if(m!=null)
				_manualInvocation.put(col, m);
		}	
	}

	/**
	 * Looks the field up only on the runtime class, not its superclasses; a missing field prints
	 * the error and ends the process.
	 */
	private Object getStaticField(String fieldName)
	{
		Object obj = null;
		
		try
		{
			Field field = getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			obj = field.get(null);
		}
		catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e1)
		{						
			e1.printStackTrace(System.err);
			System.exit(-1);
		}
		
		return obj;
	}
	
	//This method returns an invocator to methods of sub-classes acting as 
	//context. It also handles cases where the context is initialized lately,
	//in which case the field has to be read lately from the 
	//sub-classes declared field.
	private MethodInvocator getMethod(String methodName)
	{
		MethodInvocator m = null; 
		
		try
		{
			// getDeclaredMethod sees only methods declared in the concrete class, so a column
			// method must be declared there with exactly (int, IProbe) parameters.
			Method method = getClass().getDeclaredMethod(methodName, int.class, IProbe.class);
			method.setAccessible(true);
			m = new MethodInvocator(this, method);
		}
		catch (SecurityException | IllegalArgumentException  e1)
		{
			e1.printStackTrace(System.err);
			System.exit(-1);
		}
		catch (NoSuchMethodException e)
		{
			try
			{
				Field f = getClass().getDeclaredField(methodName);
				// Fields of any other type are ignored, so the column falls back to the probe
				// property.
				if(GenericPersistence.class.isAssignableFrom(f.getType()))
				{
					f.setAccessible(true);
					GenericPersistence g = (GenericPersistence) f.get(this);

					try
					{
						Method executeMethod = GenericPersistence.class.getDeclaredMethod("execute", int.class, IProbe.class);
						executeMethod.setAccessible(true);

						// A non-null field is bound now; a null one is resolved on first use by
						// the lazy invocator.
						if (g != null)
						{
							m = new MethodInvocator(g, executeMethod);	
						} else
							m = new MethodInvocatorOfUninitializedField(this, f.getName(), executeMethod);
					}
					catch(NoSuchMethodException e1)
					{
						e1.printStackTrace(System.err);
						System.exit(-1);
					}
				}
			}catch (SecurityException | IllegalArgumentException | IllegalAccessException e1)
			{						
				e1.printStackTrace(System.err);
				System.exit(-1);
			}
			catch (NoSuchFieldException e1) {}			
		}

		return m;
	}

	/**
	 * Every computed column, nested tables included, is evaluated before binding. Linked rows are
	 * therefore written before this row, and their ids can be stored in it.
	 */
	@Override
	public int execute(int fact_id, IProbe p) throws SQLException
	{
		ArrayList<String> columns;
		
		//Retrieve columns that have been precomputed previously for this probe name.
		//If not yet computed (which should be true at least once), precompute it
		// now, and cache it for future reuse.
		if(_precomputedColumns.containsKey(p.getName()))
		{
			columns = _precomputedColumns.get(p.getName());
		}
		else
		{
			// Each probe name maps to the same s_columns list, so the cache only saves the
			// reflective lookup on later calls.
			columns = (ArrayList<String>)getStaticField("s_columns");
			_precomputedColumns.put(p.getName(),  columns);
		}
		
		HashMap<String, Object> manualParameters = new HashMap<String, Object>();
		
		for(Map.Entry<String, MethodInvocator> manualInv : _manualInvocation.entrySet())
		{
			try
			{
				// Results are keyed by column name and take priority over probe properties when
				// the statements are filled.
				manualParameters.put(manualInv.getKey(), manualInv.getValue().invoke(fact_id, p));
			}
			catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
			{
				// A nested table's SQLException reaches the caller as declared.
				if(e.getCause() instanceof SQLException)
					throw (SQLException)e.getCause();
				// Any other reflection failure, or a column method throwing something other than
				// SQLException, ends the process.
				e.printStackTrace(System.err);
				System.exit(-1);
			}
		}
		
		// Both statements belong to this instance and keep their parameters between calls, so
		// filling and executing must not interleave across calls.
		PersistenceUtil.populateInsertPreparedStatement(_insert, columns, p, manualParameters);
		PersistenceUtil.populateSelectPreparedStatement(_select, columns, p, manualParameters);
		
		return PersistenceUtil.executeInsert(_insert, _select);
	}
	
	/**
	 * Reached only through reflection from the constructor; returns the id boxed and unchanged.
	 */
	private Object fact_id(int fact_id, IProbe p)
	{
		return fact_id;
	}
	
	/**
	 * Column name to value source, filled once by the constructor.
	 */
	private HashMap<String, MethodInvocator> 		_manualInvocation = new HashMap<String, MethodInvocator>();
	private PreparedStatement 						_insert;
	private PreparedStatement 						_select;
	/**
	 * Probe name to column list, filled lazily by execute.
	 */
	private HashMap<String, ArrayList<String>> 		_precomputedColumns = new HashMap<String, ArrayList<String>>(); 
}
