/*
 * Base for commands that answer with JSON: execute sets the JSON content type, hands the body to
 * the subclass's work method, then closes the output, so work only has to write. It gives
 * subclasses injected search, movie, setting and instance-data services, plus helpers that write
 * success and error message objects. It also builds CSS color strings and HTML for attribute
 * labels and clickable values that link to the add_more_movies command, including the Common Sense
 * Media rating block.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.HtmlUtility;
import com.mivalix.common.InstanceData;
import com.mivalix.common.NumberUtility;
import com.mivalix.remote.dto.movie.AttributePointerDTO;
import com.mivalix.remote.dto.movie.SearchType;
import com.mivalix.remote.session.MovieSession;
import com.mivalix.remote.session.SearchSession;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.Command;
import com.mivalix.view.URLink;
import com.mivalix.view.movie.CommandParameters;

import java.awt.Color;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class JsonCommand extends Command
{
   @Autowired
   protected SearchSession mSearchSession;
   @Autowired
   protected MovieSession mMovieSession;
   @Autowired
   protected InstanceData mInstanceData;
   @Autowired
   protected SettingSession mSettingSession;
   
   @Override
   public void execute(CommandParameters aParams)
   {
      aParams.getResponse().setContentType("application/json");
      
      work(aParams);
      
      // Because the output is closed here, work and anything it calls must finish writing before
      // it returns.
      aParams.getOut().close();
   }
   
   public abstract void work(CommandParameters aParams);

   protected void addSuccessMessage(CommandParameters aParams, String aMessage)
   {
      try 
      {
         JSONStringer aStringer = new JSONStringer();
         // Writes {"msg": text} with the text as given; unlike the error helper, it does not
         // HTML-convert the text.
         aStringer.object().key("msg").value(aMessage).endObject();
         aParams.getOut().println(aStringer.toString());         
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
   }
   
   protected void addErrorMessage(CommandParameters aParams, String aErrorText)
   {
      try 
      {
         // Resetting the buffer first drops whatever work has already printed, so the error object
         // replaces it; under the servlet API this fails if the response is already committed.
         aParams.getResponse().resetBuffer();
         JSONStringer aStringer = new JSONStringer();
         // The error text is HTML-converted and wrapped in a div of class error, so "error" holds
         // markup rather than plain text.
         aStringer.object().key("error").value("<div class=error>" + HtmlUtility.convertNoBr(aErrorText) + "</div>").endObject();
         aParams.getOut().println(aStringer.toString());         
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
   }
   
   /**
    * Opaque colors give "rgb(r,g,b)". Other colors give rgba with alpha scaled to 0 to 1,
    * e.g. (10,20,30,51) gives "rgba(10,20,30,0.2)".
    */
   protected String toRGB(Color aBackgroundColor)
   {
      StringBuffer aBuffer = new StringBuffer();
      if (aBackgroundColor.getAlpha() == 255)
      {
         aBuffer.append("rgb(");
         aBuffer.append(aBackgroundColor.getRed());
         aBuffer.append(",");
         aBuffer.append(aBackgroundColor.getGreen());
         aBuffer.append(",");
         aBuffer.append(aBackgroundColor.getBlue());
         aBuffer.append(")");
      } else {
         aBuffer.append("rgba(");
         aBuffer.append(aBackgroundColor.getRed());
         aBuffer.append(",");
         aBuffer.append(aBackgroundColor.getGreen());
         aBuffer.append(",");
         aBuffer.append(aBackgroundColor.getBlue());
         aBuffer.append(",");
         aBuffer.append(aBackgroundColor.getAlpha() / 255f);
         aBuffer.append(")");
      }
      
      return aBuffer.toString();
   }
   
   /**
    * Always emits rgba and uses the given alpha as it is, ignoring the color's own alpha; e.g.
    * Color(255,0,0) with 0.5 gives "rgba(255,0,0,0.5)".
    */
   protected String toRGBA(Color aBackgroundColor, float aAlpha)
   {
      StringBuffer aBuffer = new StringBuffer();
      aBuffer.append("rgba(");
      aBuffer.append(aBackgroundColor.getRed());
      aBuffer.append(",");
      aBuffer.append(aBackgroundColor.getGreen());
      aBuffer.append(",");
      aBuffer.append(aBackgroundColor.getBlue());
      aBuffer.append(",");
      aBuffer.append(aAlpha);
      aBuffer.append(")");
      
      return aBuffer.toString();
   }
   
   /**
    * Renders the Common Sense Media value as the suggested age shown as "N+" and linked by
    * attribute id, followed by an optional quoted block of class csm_says.
    */
   public class CSMValue extends MValue
   {
      private AttributePointerDTO aSuggestedAgeDTO;
      private String mCsmSays;
      private boolean mShowMoreLink;

      public CSMValue(StringBuilder aBuilder, AttributePointerDTO aASuggestedAgeDTO, String aCsmSays, boolean aShowMoreLink)
      {
         super(aBuilder);
         this.aSuggestedAgeDTO = aASuggestedAgeDTO;
         this.mCsmSays = aCsmSays;
         this.mShowMoreLink = aShowMoreLink;
      }
      
      @Override
      void contents()
      {
         // The age comes from the pointer's attribute name, so a name of "8" is shown as "8+",
         // while the link uses the attribute id.
         Integer aSuggestedAge = NumberUtility.toInt(aSuggestedAgeDTO.getAttributeName());
         b.append("Recommended for Kids ");
         _addValue(b, SearchType.CSM.toString(), aSuggestedAgeDTO.getAttributeId(), null, aSuggestedAge + "+");   
         
         if (mCsmSays != null)
         {
            b.append("<div class=\"csm_says\">\"");
            b.append(HtmlUtility.convertNoBr(mCsmSays));
            // With the link, the closing quote is followed by a csmmore div holding an SVG icon;
            // without it, only the closing quote is written.
            if (mShowMoreLink)
            {
               b
               .append("\"<div class=csmmore title=\"Click to see details\">")
               .append("<svg class=more version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\"")
               .append(" width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\">")
               .append(" <path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986")
               .append(" C63.972,14.32,49.651,0,31.985,0z M36.796,36.797v13.49h-9.622l0.001-13.49H13.684v-9.622h13.49l0.001-13.491l9.619,0.001")
               .append(" l0.002,13.491l13.488-0.001l0.004,9.622H36.796z\"/></svg>")
               .append("</div>");
            } else {
               b.append("\"");
            }
            b.append("</div>");
         }
         
         b.append("");
      }
   }
   
   protected void addCommonSenseRating(StringBuilder aBuilder, AttributePointerDTO aSuggestedAgeDTO, String aCsmSays, boolean aShowMoreLink)
   {
      // Nothing is written when there is no suggested age, even if csm-says text was supplied.
      if (aSuggestedAgeDTO != null)
      {
         aBuilder.append("<div class=\"csm_rating\">");
         addAttributeLabel(aBuilder, SearchType.CSM.toString(), "COMMON SENSE MEDIA");
         new CSMValue(aBuilder, aSuggestedAgeDTO, aCsmSays, aShowMoreLink).add();
         aBuilder.append("</div>");
      }
   }
   
   protected void addAttributeLabel(StringBuilder aBuilder, String aAction, String aLabel)
   {
      new MLabel(aBuilder)
      {
         @Override
         void contents()
         {
            // A null action gives plain converted text; otherwise the label becomes a link to
            // add_more_movies with the action as "a".
            if (aAction == null)
            {
               b.append(HtmlUtility.convertNoBr(aLabel));
            } else {
               b.append(URLink.link("add_more_movies").and("a", aAction).urlSpan(null, HtmlUtility.convertNoBr(aLabel)));
            }
         }
      }.add();
   }

   /**
    * A null display value writes nothing. A "PERSON" action writes a person_btn span carrying the
    * id as pid instead of a link. Any other action links to add_more_movies with "p" set to the
    * id, or "v" set to the name when the id is null; e.g. action "CSM" with id 7 gives a link with
    * a=CSM and p=7.
    */
   protected void _addValue(StringBuilder aBuilder, String aAction, Long aAttributeId, String aAttributeName, String aDisplayValue)
   {
      if (aDisplayValue != null)
      {
         String aVal = HtmlUtility.convertNoBr(aDisplayValue);
         if (aAction == null)
         {
            aBuilder.append(aVal);
         } 
         else if ("PERSON".equals(aAction)) 
         {
            aBuilder.append("<span class=person_btn pid=" + aAttributeId + ">");
            aBuilder.append(aVal);
            aBuilder.append("</span>");
         } 
         else 
         {
            URLink aURL = URLink.link("add_more_movies").and("a", aAction);
            if (aAttributeId != null)
            {
               aURL.and("p", aAttributeId.toString());
            } else {
               aURL.and("v", aAttributeName);
            }
            aBuilder.append(aURL.urlSpan(null, aVal));
         }
      }
   }
}
