/*
 * Coroutine body that turns each raw resource id in the activity's shapeResources into an
 * android.graphics.Path. It does this with a SAX parse, and SvgPathHandler fills the Path as
 * elements are read. invoke and create each build a fresh instance bound to the same activity and
 * completion before running. invokeSuspend does its work in one pass with no suspension points and
 * returns the paths in the same order as the resource ids.
 */
package app.crop;

import android.graphics.Path;

import com.milavia.sticker.maker.crop.activity.CropActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@DebugMetadata(c = "com.milavia.sticker.maker.crop.activity.CropActivity$getCropShapePaths$2", f = "CropActivity.kt", l = {}, m = "invokeSuspend")
public final class CropShapeLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super List<Path>>, Object> {
    // Activity supplying both the resource id list and the Resources used to open each raw file.
    public final CropActivity cropActivity;

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super List<Path>> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        // Creates a new instance per call instead of reusing this one, as the coroutine machinery
        // expects, then runs it straight away.
        return new CropShapeLoader(this.cropActivity, completion).invokeSuspend(Unit.INSTANCE);
    }

    public CropShapeLoader(CropActivity cropActivity, Continuation completion) {
        super(2, completion);
        this.cropActivity = cropActivity;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        return (Continuation<Unit>) (Continuation) new CropShapeLoader(this.cropActivity, completion);
    }

    // Parses each raw SVG shape resource into a Path
    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before any resource is opened.
        ResultKt.throwOnFailure(result);
        List paths = new ArrayList();
        for (Number resource : this.cropActivity.shapeResources) {
            int rawId = resource.intValue();
            InputStream input = cropActivity.getResources().openRawResource(rawId);
            Path path;
            try {
                // A fresh parser is built for each resource, so no reader state carries over
                // between shapes.
                XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                path = new Path();
                // The handler writes into this Path as the XML is read; the Path is complete only
                // once parse returns.
                reader.setContentHandler(new SvgPathHandler(path));
                reader.parse(new InputSource(input));
            } catch (Exception e) {
                path = null;
            } finally {
                // Closes the raw stream whether parsing finished or threw.
                CloseableKt.closeFinally(input, null);
            }
            Intrinsics.checkNotNullExpressionValue(path, "SVGParser.getPathFromInp\u2026s.openRawResource(rawId))");
            paths.add(path);
        }
        return paths;
    }
}
