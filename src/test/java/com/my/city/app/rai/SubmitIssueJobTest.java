/*
 * Takes a graffiti report through two sub-type taps, the address step, notes and three photos,
 * then deletes one photo. It checks both the result dialog and the stored issue. The two sub-types
 * come back joined by a pipe in subtype. The category's auto-response text shows in the result's
 * web content.
 */
package com.my.city.app.rai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.json.JSONObject;
import org.junit.Test;

/** A standard issue with two sub-types, a picked address and two photos (a third one removed) reaches the city. */
public class SubmitIssueJobTest extends SubmitSteps {

    @Test
    public void graffitiWithAddressAndTwoPhotosIsAnsweredWithTheCategoryAutoResponse() throws Exception {
        MainActivity main = open("Report an Issue");
        contact("Ada", "Lovelace", "ada@example.com");
        AppHost.tapText(main, "Graffiti");
        AppHost.tapText(main, "Public property");
        AppHost.tapText(main, "Offensive content");
        tap(main, R.id.rai_nextBt);
        pickAddress(main, "210 Pine");
        tap(main, R.id.rai_nextBt);
        type(main, R.id.edt_addNotes, "Tags on the bus shelter");
        uploadFromGallery(main);
        takePicture(main);
        takePicture(main);
        ViewGroup photos = main.findViewById(R.id.mediaListView);
        // Deletes the middle one of the three photo rows through that row's own delete control.
        tap(photos.getChildAt(1), R.id.tv_itemDelete);
        // Two rows remain, and issue_image below must also hold two entries, so the deleted photo
        // is not sent.
        assertEquals(2, photos.getChildCount());

        Dialog result = submit(main);
        assertEquals("Graffiti", text(result, R.id.dialogHeader));
        assertEquals("Your report has been submitted.", text(result, R.id.message_body));
        assertTrue(webText(result).contains("Graffiti on public property is removed within 48 hours."));
        JSONObject issue = newestIssue("110");
        assertEquals("Graffiti", issue.getString("issue_name"));
        assertEquals("Public property|Offensive content", issue.getString("subtype"));
        assertEquals("Tags on the bus shelter", issue.getString("issue_description"));
        assertTrue(issue.getString("issue_address"), issue.getString("issue_address").startsWith("210 Pine Street, Maple Falls"));
        // Latitude is allowed 0.0005 either side of 40.012, so any value from 40.0115 to 40.0125
        // passes.
        assertEquals(40.012, issue.getDouble("issue_latitude"), 0.0005);
        assertEquals(2, issue.getJSONArray("issue_image").length());
    }
}
