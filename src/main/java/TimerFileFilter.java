import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and files ending in one of the added extensions.
 */
class TimerFileFilter extends FileFilter
{
	private ArrayList<String> extensions = new ArrayList<String>();
	private String description = "";

	public void addExtension(String extension)
	{
		extensions.add("." + extension);
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public boolean accept(File f)
	{
		if(f.isDirectory())
		{
			return true;
		}
		for(String extension : extensions)
		{
			if(f.getName().endsWith(extension))
			{
				return true;
			}
		}
		return false;
	}

	public String getDescription()
	{
		return description;
	}
}
