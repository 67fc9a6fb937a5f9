/*
 * Turns CSV text into an ImageJ ResultsTable. The constructor parses the whole string with the
 * default CSV format, and getResultsTable reads all records, names the columns and adds one table
 * row per record.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

import ij.measure.ResultsTable;

import java.io.IOException;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class CSVReader {
    
	CSVParser parser;
	
    /**
     * Set this before calling getResultsTable. When true, the first record gives the column names
     * and is not added as data; otherwise the columns are named x0, x1 and so on.
     */
    public boolean takeFirstRowAsHeadline;
	
	public CSVReader(String fileContent) throws IOException {
		parser = CSVParser.parse(fileContent, CSVFormat.DEFAULT);
	}
	
	public ResultsTable getResultsTable() throws IOException {
		
		List<CSVRecord> records = parser.getRecords();
	    
	    int rows = records.size();
	    
	    int startRow = 0;

	    String[] headline;
	    
	    if(takeFirstRowAsHeadline) {
		    startRow = 1;
		    
		    // The column count comes from the first record, so input with no records fails at
		    // records.get(0).
		    headline = new String[records.get(0).size()];
		    
		    for(int i = 0; i < headline.length; i++) {
		    	headline[i] = records.get(0).get(i);
		    }
	    } else {
		    headline = new String[records.get(0).size()];
		    
		    for(int i = 0; i < headline.length; i++) {
		    	headline[i] = "x" + i;
		    }
	    }

	    ResultsTable rt = new ResultsTable();
	    
	    for(int r = startRow; r < rows; r++) {
		    rt.incrementCounter();
	    	for(int i = 0; i < records.get(r).size(); i++) {
	    		// Values are added as strings, so the table holds them as text cells.
	    		rt.addValue(headline[i], records.get(r).get(i));
	    	}
	    }
	    
	    return rt;
	}
	
}
