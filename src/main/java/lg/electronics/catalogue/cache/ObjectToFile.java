/*
 * Saves and loads one object per file with Java serialization, either in a given directory or,
 * when that directory is null, in the app's private internal storage reached through the
 * application context. write and read clean up after themselves by calling delete: a write that
 * fails part way, or a file that cannot be deserialized, is removed. exists answers the same
 * location question without reading the object.
 */
package lg.electronics.catalogue.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lg.electronics.catalogue.utils.L;

public class ObjectToFile
{
	/**
	 * Returns false for a null object without touching storage, and true only once the object has
	 * been written and synced.
	 */
	public static boolean write( Context context, Object object, String fileName, File filePath )
	{
		boolean success = false;

		if ( object == null )
			return success;

		FileOutputStream fileToCreate = null;
		ObjectOutputStream out = null;
		try
		{
			if ( filePath != null )
			{
				// Creates any missing parent directories so that the FileOutputStream can open the
				// file.
				if( ! filePath.exists() )	filePath.mkdirs();
				File file = new File( filePath, fileName );
				fileToCreate = new FileOutputStream( file );
			}
			else
			{
				fileToCreate = context.getApplicationContext().openFileOutput( fileName, Context.MODE_PRIVATE );
			}
			out = new ObjectOutputStream( fileToCreate );
			out.writeObject( object );
			// Forces the bytes to the storage device before success is reported.
			fileToCreate.getFD().sync();
			success = true;
		}
		catch ( Exception e )
		{
			L.e(e);
			// Removes whatever was partly written, so a later read finds no file rather than a
			// truncated one.
			delete( context, fileName, filePath );
		}
		finally
		{
			if ( out != null ) {
				try { out.close(); } catch ( IOException e ) {}
			}
			if ( fileToCreate != null ) {
				try { fileToCreate.close(); } catch ( IOException e ) {}
			}
		}

		return success;
	}

	public static Object read( Context context, String fileName, File filePath )
	{
		Object result = null;
		FileInputStream fileIn = null;
		ObjectInputStream in = null;

		try
		{
			if ( filePath != null ) {
				File file = new File( filePath, fileName );
				fileIn = new FileInputStream( file );
			} else {
				fileIn = context.getApplicationContext().openFileInput( fileName );
			}
			in = new ObjectInputStream( fileIn );

			result = in.readObject();
		}
		catch ( FileNotFoundException e )
		{
			// A missing file is the normal empty case: null is returned and nothing is deleted.
			L.i("ObjectToFile: File not found: " + fileName);
		}
		catch ( Exception e )
		{
			L.e(e);
			// Any other failure while opening or deserializing deletes the file and leaves the
			// result null.
			delete( context, fileName, filePath );
		}
		finally
		{
			if ( in != null ) {
				try { in.close(); } catch ( IOException e ) {}
			}
			if ( fileIn != null ) {
				try { fileIn.close(); } catch ( IOException e ) {}
			}
		}

		return result;
	}

	public static boolean delete( Context context, String fileName, File filePath )
	{
		boolean deleted = false;

		if ( filePath != null )
		{
			File file = new File( filePath, fileName );
			deleted = file.delete();
		}
		else
		{
			deleted = context.getApplicationContext().deleteFile( fileName );
		}

		return deleted;
	}

	public static boolean exists( Context context, String fileName, File filePath )
	{
		boolean exists = false;
		
		if ( filePath != null )
		{
			File file = new File( filePath, fileName );
			exists = file.exists();
		}
		else
		{
			try
			{
                // Internal storage is not reached as a plain File here, so existence is tested by
                // opening and closing the file; any exception counts as absent.
                context.getApplicationContext().openFileInput( fileName ).close();
                exists = true;
			}
			
			catch ( Exception e )
			{
				exists = false;
			}
		}
		
		return exists;
	}
}
