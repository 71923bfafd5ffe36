package app.crop;

import android.graphics.Path;

import com.milavia.sticker.maker.crop.activity.CropActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import k.a.z;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import r.n_2;
import r.q.d_2;
import r.q.k.a.e;
import r.q.k.a.h;
import r.t.b.p_2;

/**
 * Coroutine body that turns every shape resource of the activity into a Path.
 */
@e(c = "com.milavia.sticker.maker.crop.activity.CropActivity$getCropShapePaths$2", f = "CropActivity.kt", l = {}, m = "invokeSuspend")
public final class CropShapeLoader extends h implements p_2<z, d_2<? super List<Path>>, Object> {
    public final CropActivity cropActivity;

    @Override
    public final Object e(z scope, d_2<? super List<Path>> completion) {
        r.t.c.h.e(completion, "completion");
        // Each start builds a fresh instance bound to the given completion, so runs share no
        // state.
        return new CropShapeLoader(this.cropActivity, completion).f(n_2.a);
    }

    public CropShapeLoader(CropActivity cropActivity, d_2 completion) {
        super(2, completion);
        this.cropActivity = cropActivity;
    }

    @Override
    public final d_2<n_2> c(Object obj, d_2<?> completion) {
        r.t.c.h.e(completion, "completion");
        return (d_2<n_2>) (d_2) new CropShapeLoader(this.cropActivity, completion);
    }

    // Parses each raw SVG shape resource into a Path
    @Override
    public final Object f(Object obj) {
        p.a.n.a.f0(obj);
        List arrayList = new ArrayList();
        // One entry per resource, in resource order, so index i of the result matches
        // shapeResources[i].
        for (Number number : this.cropActivity.shapeResources) {
            int intValue = number.intValue();
            InputStream openRawResource = cropActivity.getResources().openRawResource(intValue);
            Path path;
            try {
                // A new parser per resource, each given its own fresh Path.
                XMLReader xMLReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                path = new Path();
                xMLReader.setContentHandler(new d.o.a.b.b_2(path));
                xMLReader.parse(new InputSource(openRawResource));
            } catch (Exception e) {
                // Any exception from parser setup or parsing discards the partial Path for this
                // resource.
                path = null;
            }
            r.t.c.h.d(path, "SVGParser.getPathFromInp\u2026s.openRawResource(rawId))");
            arrayList.add(path);
        }
        return arrayList;
    }
}
