/*
 * Prints every ImageJ op whose name contains a search string, with its index, menu path, name and
 * help text. main passes an empty string, which every name contains.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import java.util.List;

import net.imagej.ImageJ;
import net.imagej.ops.Op;

import org.scijava.command.CommandInfo;

public class Ops {
    
	public static void main(String... args) throws Exception {
		
		searchForOps("");
		
	}

    private static void searchForOps(String searchString) {
        final ImageJ ij = new ImageJ();

    	List<CommandInfo> arr = ij.command().getCommandsOfType(Op.class);
    	for(int i = 0; i < arr.size(); i++) {
    		CommandInfo ci = arr.get(i);
    		if(!ci.getName().contains(searchString)) {
    			continue;
    		}
    		// The index is the position in the full list, so skipped ops leave gaps in the
    		// numbering.
    		System.out.println("" + i + ": " + ci.getMenuPath() + " / " + ci.getName());
    		
    		System.out.println("" + ij.op().help(
    				ci.getName()));
    		
    	}
    	
	}
}
