/*
 * Keeps ready-to-run SQL: each constant joins one shared INSERT prefix with literal value tuples,
 * so it adds one or more CHILD_MASTER rows in a single statement without parameters. The twelve
 * constants cover eleven states, since two of them both add Uttar Pradesh rows.
 */
package com.brilavik.helper;

/**
 * The built-in directory: one INSERT into CHILD_MASTER per state, run by DB_Helper.saveData. A
 * DISTRICT may list several districts separated by commas.
 */
public class Response_Helper {

	/**
	 * Ends with "VALUES " so each constant appends its tuples directly; the tuples are joined by
	 * ", " with no trailing comma.
	 */
	private static final String INSERT = "INSERT INTO CHILD_MASTER (STATE, DISTRICT, STACKHOLDER) VALUES ";

	public static final String Andhra = INSERT
			+ "('Andhra Pradesh', 'Visakhapatnam', 'Child Welfare Committee'), "
			+ "('Andhra Pradesh', 'Guntur', 'District Child Protection Unit')";

	public static final String bihar = INSERT
			+ "('Bihar', 'Patna', 'Childline'), "
			+ "('Bihar', 'Gaya', 'Child Welfare Committee')";

	/**
	 * One row holds two districts in its DISTRICT text; DashboardTest expects the district list to
	 * show them as separate entries.
	 */
	public static final String delhi = INSERT
			+ "('Delhi', 'New Delhi,South Delhi', 'District Child Protection Unit'), "
			+ "('Delhi', 'North Delhi', 'Childline')";

	public static final String goa = INSERT
			+ "('Goa', 'North Goa', 'Child Welfare Committee')";

	public static final String jharkhand = INSERT
			+ "('Jharkhand', 'Ranchi', 'Special Juvenile Police Unit')";

	public static final String karnataka = INSERT
			+ "('Karnataka', 'Bengaluru Urban', 'Childline'), "
			+ "('Karnataka', 'Mysuru', 'Child Welfare Committee')";

	public static final String mahrashtra = INSERT
			+ "('Maharashtra', 'Mumbai', 'Juvenile Justice Board'), "
			+ "('Maharashtra', 'Pune', 'District Child Protection Unit')";

	public static final String tamil = INSERT
			+ "('Tamil Nadu', 'Chennai', 'Childline'), "
			+ "('Tamil Nadu', 'Madurai', 'Child Welfare Committee')";

	public static final String telangana = INSERT
			+ "('Telangana', 'Hyderabad', 'District Child Protection Unit')";

	public static final String up = INSERT
			+ "('Uttar Pradesh', 'Lucknow', 'Child Welfare Committee'), "
			+ "('Uttar Pradesh', 'Varanasi', 'Childline')";

	/**
	 * Adds a second Lucknow row with another stakeholder, so Lucknow ends up with two stakeholders
	 * across the two statements.
	 */
	public static final String up1 = INSERT
			+ "('Uttar Pradesh', 'Agra', 'Special Juvenile Police Unit'), "
			+ "('Uttar Pradesh', 'Lucknow', 'Childline')";

	public static final String wb = INSERT
			+ "('West Bengal', 'Kolkata', 'Childline'), "
			+ "('West Bengal', 'Darjeeling', 'Child Welfare Committee')";
}
