/*
 * Tests the parser's two entry points. One builds a list of index beans from a document of many
 * drugs; the other fills one detail bean from a single drug, either the bundled asset or a short
 * inline document. The inline documents check which value wins when an element repeats and that
 * nested elements with the same names do not leak into the drug's own fields. The last test checks
 * the order and format of the detail bean's summary text.
 */
package com.elterex.drugsbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

	private static InputStream xml(String text) {
		// Encodes with the platform default charset; the inline documents used here are plain
		// ASCII.
		return new ByteArrayInputStream(text.getBytes());
	}

	private static DrugDetailBean asset() throws Exception {
		// Reads the bundled asset for DB00945 from the application's assets, the same file the
		// screen tests load.
		return XMLParser.parseDetail(RuntimeEnvironment.getApplication().getAssets().open("drugdata/split_DB00945.xml"));
	}

	@Test
	public void parseGivesOneBeanPerDrug() throws Exception {
		// The first drug's interaction carries its own drugbank-id, name and description, which
		// must not replace the drug's own values.
		List<DrugBean> index = XMLParser.parse(xml("<drugs>"
				+ "<drug><drugbank-id>DB1</drugbank-id><name>One</name><synonyms><synonym>Uno</synonym>"
				+ "<synonym>Eins</synonym></synonyms><description>First</description><indication>Pain</indication>"
				+ "<drug-interactions><drug-interaction><drugbank-id>DB9</drugbank-id><name>Other</name>"
				+ "<description>Not mine</description></drug-interaction></drug-interactions></drug>"
				+ "<drug><drugbank-id>DB2</drugbank-id><name>Two</name></drug></drugs>"));
		assertEquals(2, index.size());
		// Shows the interaction's "Not mine" did not overwrite the description "First" and that
		// synonyms keep their XML order.
		assertEquals("ID:DB1 Name:One Synonyms:[Uno, Eins] Description:First Indication:Pain", index.get(0).toStringAlt());
		assertEquals("DB2", index.get(1).getId());
		assertEquals("Two", index.get(1).getName());
		// A drug without synonyms gets an empty list, while a missing description stays null.
		assertTrue(index.get(1).getSynonym().isEmpty());
		assertNull(index.get(1).getDescription());
	}

	@Test
	public void parseDetailFillsEveryField() throws Exception {
		DrugDetailBean drug = asset();
		assertEquals("DB00945", drug.getId());
		assertEquals("Acetylsalicylic acid", drug.getName());
		assertTrue(drug.getDescription().startsWith("Acetylsalicylic acid, better known"));
		assertTrue(drug.getIndication().startsWith("Relief of mild"));
		assertEquals(Arrays.asList("Aspirin", "2-Acetoxybenzoic acid"), drug.getSynonym());
		// Groups keep the lower case of the XML; only the screen capitalises them.
		assertEquals(Arrays.asList("approved", "vet_approved"), drug.getGroup());
		assertEquals(Arrays.asList("B01AC06", "N02BA01"), drug.getAtc_code());
		assertEquals("50-78-2", drug.getCas_number());
		assertTrue(drug.getPharmacodynamics().startsWith("Aspirin lowers"));
		assertTrue(drug.getMechanism_of_action().startsWith("Aspirin irreversibly"));
		assertTrue(drug.getToxicity().startsWith("An overdose"));
		assertTrue(drug.getHalf_life().startsWith("About 15"));
		assertTrue(drug.getAbsorption().startsWith("Rapidly"));
		assertTrue(drug.getGeneral_references().startsWith("#Aspirin. Wikipedia."));
		assertTrue(drug.getSynthesis_references().startsWith("Made by"));
		assertEquals("Description:This compound belongs to the acylsalicylic acids. Direct-Parent:Acylsalicylic acids"
				+ " Kingdom:Organic compounds Superclass:Benzenoids Class:Benzene and substituted derivatives"
				+ " Subclass:Benzoic acids and derivatives Alternative-Parent:[Phenol esters, Carboxylic acids]"
				+ " Substituent:[Benzoyl, Carboxylic acid ester]", drug.getClassification().toString());
		assertEquals("[Category:Anti-Inflammatory Agents, Non-Steroidal Mesh-ID:D000894,"
				+ " Category:Platelet Aggregation Inhibitors Mesh-ID:D010975]", drug.getCategories().toString());
		// A property with no source parses to an empty string, not null, as the bare "Source:"
		// shows.
		assertEquals("[Kind:melting point Value:135 \u00b0C Source:https://pubchem.ncbi.nlm.nih.gov/compound/2244,"
				+ " Kind:logP Value:1.19 Source:]", drug.getProperties().toString());
		assertEquals("[Form:Tablet Route:Oral Strength:325 mg, Form:Tablet, chewable Route:Oral Strength:81 mg]",
				drug.getDosages().toString());
		assertEquals(2, drug.getFood_interactions().size());
		assertEquals("[Drugbank-ID:DB00682 Name:Warfarin Description:Taken together, the risk of bleeding rises.,"
				+ " Drugbank-ID:DB01050 Name:Ibuprofen Description:Ibuprofen may weaken the effect of aspirin on platelets.]",
				drug.getDrug_Interactions().toString());
		assertEquals("[Resource:PubChem URL:https://pubchem.ncbi.nlm.nih.gov/compound/2244,"
				+ " Resource:Wikipedia URL:https://en.wikipedia.org/wiki/Aspirin]", drug.getExternal_Links().toString());
	}

	@Test
	public void parseDetailKeepsFirstElementsAndNestedValuesApart() throws Exception {
		DrugDetailBean drug = XMLParser.parseDetail(xml("<drug>"
				+ "<drug-interactions><drug-interaction><drugbank-id>DB9</drugbank-id><name>Other</name>"
				+ "<description>Not mine</description></drug-interaction></drug-interactions>"
				+ "<classification><description>Class text</description></classification>"
				+ "<drugbank-id>DB1</drugbank-id><drugbank-id>DB2</drugbank-id>"
				+ "<name> </name><name>Real</name><name>Later</name>"
				+ "<description>Own</description><description>Second</description>"
				+ "<group>approved</group><group>illicit</group>"
				+ "<atc-code code=\"X01\"><level code=\"X\">Level</level></atc-code><atc-code/>"
				+ "<cas-number>1-1-1</cas-number><cas-number>2-2-2</cas-number></drug>"));
		// Of two drugbank-id elements, the first is kept.
		assertEquals("DB1", drug.getId());
		// The blank name " " is passed over, and the first name with text, "Real", wins over the
		// later "Later".
		assertEquals("Real", drug.getName());
		// The drug's own first description wins over the ones inside the interaction and the
		// classification, and each of those keeps its own text.
		assertEquals("Own", drug.getDescription());
		assertEquals("Class text", drug.getClassification().getDescription());
		assertEquals("Other", drug.getDrug_Interactions().get(0).getName());
		assertEquals(Arrays.asList("approved", "illicit"), drug.getGroup());
		// Each atc-code adds its code attribute, ignoring the nested level's code; an atc-code
		// with no attribute adds a null entry.
		assertEquals(Arrays.asList("X01", null), drug.getAtc_code());
		// Unlike id, name and description, repeated cas-number elements keep the last value.
		assertEquals("2-2-2", drug.getCas_number());
	}

	@Test
	public void toStringAltGivesTheDrugSummaryThenEachSectionInOrder() throws Exception {
		String text = asset().toStringAlt();
		assertTrue(text.startsWith("ID:DB00945 Name:Acetylsalicylic acid Synonyms:[Aspirin, 2-Acetoxybenzoic acid]"
				+ " Description:Acetylsalicylic acid"));
		assertTrue(text.contains(" Group:approved,vet_approved ATC-CODE:B01AC06,N02BA01 CAS:50-78-2 Classification:Description:"));
		assertTrue(text.contains(" Dosages:Form:Tablet Route:Oral Strength:325 mg Form:Tablet, chewable"));
		int at = 0;
		for (String label : new String[] { " Indication:", " Group:", " ATC-CODE:", " CAS:", " Classification:",
				" Categories:", " Pharmacodynamics:", " Toxicity:", " Half-life:", " Absorption:", " Dosages:",
				" Food-Interactions:", " Drug-Interactions:", " Experimental Properties:", " General-References:",
				" Synthesis-References:", " External-Links:" }) {
			// Each label must be found strictly after the position of the one before it, so the
			// sections appear in exactly this order.
			assertTrue(label, text.indexOf(label, at) > at);
			at = text.indexOf(label, at);
		}
		// The summary ends with the external links, each entry joined to the next by a space.
		assertTrue(text.endsWith("External-Links:Resource:PubChem URL:https://pubchem.ncbi.nlm.nih.gov/compound/2244"
				+ " Resource:Wikipedia URL:https://en.wikipedia.org/wiki/Aspirin"));
	}
}
