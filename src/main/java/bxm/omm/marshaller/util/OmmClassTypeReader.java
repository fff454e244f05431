/*
 * Collects metadata about annotated fields while ASM visits a class, filling the map given to the
 * constructor. For each field, visitField returns a field reader. When the field carries
 * BxmOmm_Field, that reader creates an OmmFieldInfo keyed by field name, loads the field's class,
 * resolves collection and component types from the generic signature, and returns an annotation
 * reader that copies each annotation element into the info through its bean setter. The info
 * enters the map before the element values arrive, so the entry is completed in place.
 */
package bxm.omm.marshaller.util;

import bxm.common.util.StringUtils;
import bxm.omm.annotation.BxmOmm_Field;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.EmptyVisitor;
import org.objectweb.asm.signature.SignatureReader;
import org.objectweb.asm.signature.SignatureWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides methods to scan class fields and annotation
 */
public class OmmClassTypeReader extends EmptyVisitor {

	private static Logger logger = LoggerFactory.getLogger(OmmClassTypeReader.class);
	
	private ClassLoader loader;
	private Map<String, OmmFieldInfo> fieldInfos;

	/**
	 * The annotation's descriptor in JVM form, compared with the desc that ASM passes to
	 * visitAnnotation.
	 */
	private final String OMM_FIELD_TYPE_DESC = Type.getDescriptor(BxmOmm_Field.class);

	/**
	 * Setters by property name, built once by introspecting OmmFieldInfo; an annotation element is
	 * copied only if its name matches a property here, and a failed introspection leaves the map
	 * empty.
	 */
	private static final Map<String, PropertyDescriptor> propDecs = preparePropertyDescriptors();
	
	private static Map<String, PropertyDescriptor> preparePropertyDescriptors() {
		Map<String, PropertyDescriptor> props = new HashMap<String, PropertyDescriptor>();
		try {
			BeanInfo beanInfo = Introspector.getBeanInfo(OmmFieldInfo.class);
			PropertyDescriptor[] descs = beanInfo.getPropertyDescriptors();
			if (descs != null && descs.length > 0) {
				for (PropertyDescriptor desc : descs) {
					props.put(desc.getName(), desc);
				}
			}
		}
		catch (IntrospectionException e) {
			logger.warn(e.getMessage(), e);
		}
		return props;
	}

	public OmmClassTypeReader(ClassLoader loader, Map<String, OmmFieldInfo> fieldInfos) {
		this.loader = loader;
		this.fieldInfos = fieldInfos;
	}

	public void visit(int version, int access, String name, String signature, String supername, String[] interfaces) {
	}

	/**
	 * Invoked during the field scanning. The returned visitor checks the
	 * {@link BxmOmm_Field} annotation.
	 */
	public FieldVisitor visitField(int access, String fieldName, String fieldDesc, String fieldSignature, Object fieldValue) {
		return new OmmFieldTypeReader(fieldName, fieldDesc, fieldSignature);
	}

	private class OmmFieldTypeReader implements FieldVisitor {

		private String name;
		private String description;
		private String signature;

		private OmmFieldTypeReader(String name, String description, String signature) {
			this.name = name;
			this.description = description;
			this.signature = signature;
		}

		@Override
		public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
			OmmFieldInfo info = null;
			// Any other annotation leaves info null, and the returned reader then ignores its
			// values.
			if (OMM_FIELD_TYPE_DESC.equals(desc)) {
				info = new OmmFieldInfo(name, signature);
				try {
					// loadClass fails for names such as "int" or "java.lang.String[]"; the failure
					// is logged and registration goes ahead.
					info.setFieldType(loader.loadClass(Type.getType(description).getClassName()));
				}
				catch (ClassNotFoundException ce) {
					logger.warn(ce.getMessage(), ce);
				}
				fieldInfos.put(name, info);
				String componentType = Type.getType(description).getClassName();
				if (StringUtils.hasText(signature)) {
					SignatureWriter sw = new SignatureWriter();
					OmmFieldSignatureTypeReader adapter = new OmmFieldSignatureTypeReader(sw, loader);
					SignatureReader creader = new SignatureReader(signature);
					// The adapter walks the generic signature, and its collection and component
					// types are copied into the info; fields without a signature set neither.
					creader.accept(adapter);
					componentType = adapter.getComponentType();
					info.setCollectionType(adapter.getCollectionType());
					info.setComponentType(adapter.getComponentType());
				}
				if (StringUtils.hasText(componentType)) {
				}
			}
			return new OmmFieldAnnotationReader(info);
		}

		@Override
		public void visitAttribute(Attribute attr) {
		}

		@Override
		public void visitEnd() {
		}
		
	}

	/**
	 * Copies the {@link BxmOmm_Field} annotation values into the field info
	 */
	private class OmmFieldAnnotationReader implements AnnotationVisitor {
		
		private OmmFieldInfo info;

		private OmmFieldAnnotationReader(OmmFieldInfo info) {
			this.info = info;
		}

		@Override
		public void visit(String name, Object value) {
			if (info == null) return;
			PropertyDescriptor propDesc = propDecs.get(name);
			if (propDesc != null) {
				try {
					// The value is passed as ASM delivers it, so a value that does not fit the
					// setter parameter makes invoke throw; the error is logged and that element is
					// skipped.
					propDesc.getWriteMethod().invoke(info, value);
				}
				catch (Exception e) {
					logger.warn(e.getMessage(), e);
				}
			}
		}

		/**
		 * Enum, nested-annotation and array elements are not copied.
		 */
		@Override
		public void visitEnum(String name, String desc, String value) {
		}

		@Override
		public AnnotationVisitor visitAnnotation(String name, String desc) {
			return null;
		}

		@Override
		public AnnotationVisitor visitArray(String name) {
			return null;
		}

		@Override
		public void visitEnd() {
		}
	}
}
