/*
 * Checks two test-tool helpers: Common.getNetworkName, which turns a network id into a display
 * name, and ReflectObject, which loads a class by name, builds an instance and calls a named
 * method on it through reflection. ReflectObject is driven in a fixed order: construct it with the
 * class name and any constructor parameter types, set the constructor arguments, name the method
 * and its parameter types, then run it with the call arguments.
 */
package ad.helper.openbidding.initialize.testtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ad.helper.openbidding.initialize.testtool.model.network.ReflectObject;
import ad.helper.openbidding.initialize.testtool.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestToolUtilsTest {
    @Test
    public void commonNetworkName() {
        assertEquals("Coupang", Common.getNetworkName("d34710de-0e82-11ee-bb90-026864a21938"));
        assertEquals("GoogleAdMob", Common.getNetworkName("ce56da00-1a18-11e9-9ed2-02c31b446301"));
        assertEquals("none", Common.getNetworkName(""));
        assertEquals("other", Common.getNetworkName("other"));
    }

    @Test
    public void reflectObjectWithoutConstructorParameters() {
        ReflectObject object = new ReflectObject("java.lang.StringBuilder");
        object.setMethod("append", String.class);
        object.run("ad");
        assertEquals("ad", object.getCalledObj().toString());
    }

    @Test
    public void reflectObjectWithConstructorParameters() {
        ReflectObject object = new ReflectObject("java.lang.StringBuilder", String.class);
        // No instance exists until run, so getCalledObj is null after construction alone.
        assertNull(object.getCalledObj());
        object.setInstanceParam("abc");
        object.setMethod("reverse");
        object.run();
        assertEquals("cba", object.getCalledObj().toString());
    }

    @Test
    public void reflectObjectUnknownClassIsLoggedAndLeftEmpty() {
        // A class name that cannot be loaded leaves the object empty instead of making run throw.
        ReflectObject object = new ReflectObject("no.such.Clazz");
        object.setMethod("toString");
        object.run();
        assertNull(object.getCalledObj());
    }
}
