package org.renrara.levelizer;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPResult;
import com.martiansoftware.jsap.Switch;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommandLine
{
    private static final String VERSION = "1.3";

    public static void main(String[] args) throws Exception
    {
        JSAP jsap = new JSAP();

        //Command line switches for the console version
        Switch gui = new Switch("gui").setShortFlag('\u0000').setLongFlag("gui");
        gui.setHelp("Starts a Graphical User Interface.");
        jsap.registerParameter(gui);

        FlaggedOption inputFile = new FlaggedOption("inputFile").setStringParser(JSAP.STRING_PARSER).setRequired(false).setShortFlag('i').setLongFlag("input");
        inputFile.setHelp("The path to the source user.db file.");
        jsap.registerParameter(inputFile);

        FlaggedOption outputFile = new FlaggedOption("outputFile").setStringParser(JSAP.STRING_PARSER).setRequired(false).setShortFlag('o').setLongFlag("output");
        outputFile.setHelp("The path to the output user.db file.");
        jsap.registerParameter(outputFile);

        FlaggedOption date = new FlaggedOption("date").setStringParser(JSAP.STRING_PARSER).setRequired(false).setShortFlag('d').setLongFlag("date");
        date.setHelp("Specifies maximum date of the entries. Format: mm/dd/yy");
        jsap.registerParameter(date);

        //Result of the command line arguments
        JSAPResult config = jsap.parse(args);

        if(config.getBoolean("gui"))
        {
            new MainFrame().setVisible(true);
        }
        else if(config.contains("inputFile") && config.contains("outputFile") && config.contains("date"))
        {
            Logic logic = new Logic();
            DateFormat dateFormatShort = new SimpleDateFormat("MM/dd/yy");

            try
            {
                System.out.println("Reading input file...");
                int anz = logic.fillList(config.getString("inputFile"));
                System.out.println("Successfully read " + anz + " entries.");
            }
            catch (IOException ex)
            {
                System.out.println("Error: Could not read input file.");
                System.exit(1);
            }

            try
            {
                System.out.println("Deleting entries before " + config.getString("date") + "...");
                Date argDate = dateFormatShort.parse(config.getString("date"));
                int anz = logic.delete(argDate);
                System.out.println("Successfully deleted " + anz + " entries.");
            }
            catch (ParseException ex)
            {
                System.out.println("Error: Could not parse date. Format: mm/dd/yy");
                System.exit(1);
            }

            try
            {
                System.out.println("Writing to output file...");
                int anz = logic.writeList(config.getString("outputFile"));
                System.out.println("Successfully wrote " + anz + " entries.");
            }
            catch (IOException ex)
            {
                System.out.println("Error: Could not write to output file.");
                System.exit(1);
            }

            System.out.println();
            System.out.println("Done! Thank you for using Levelizer " + VERSION + ".");
        }/*
         * Wrong parameters
         */
        else
        {
            System.err.println();
            System.err.println("Error: Please specify all three parameters.");
            System.err.println();
            System.err.println("Usage(graphical): java -jar Levelizer.jar --gui");
            System.err.println("Usage(textbased): java -jar Levelizer.jar (-i|--input) <inputFile> (-o|--output) <outputFile> (-d|--date) <date>");
            System.err.println();
            System.err.println(jsap.getHelp());
            System.err.println("Levelizer " + VERSION + ", (c) Mapleton, "+Calendar.getInstance().get(Calendar.YEAR)+". All rights reserved.");
            System.exit(1);
        }
    }
}
