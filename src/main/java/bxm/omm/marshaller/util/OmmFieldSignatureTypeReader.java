package bxm.omm.marshaller.util;

import org.objectweb.asm.signature.SignatureVisitor;
import org.objectweb.asm.signature.SignatureWriter;

/**
 * Reads a generic field signature such as "Ljava/util/List<Lpkg/Item;>;": the outer class is the
 * collection type and the class of its first type argument is the component type, both as dotted
 * class names. Every event is also passed on to the given SignatureWriter.
 */
public class OmmFieldSignatureTypeReader implements SignatureVisitor {

	private final SignatureWriter writer;

	/**
	 * Type argument nesting of the class type being visited: 0 for the field's own type.
	 */
	private int depth = 0;
	private String collectionType;
	private String componentType;

	public OmmFieldSignatureTypeReader(SignatureWriter writer, ClassLoader loader) {
		this.writer = writer;
	}

	public String getCollectionType() {
		return collectionType;
	}

	public String getComponentType() {
		return componentType;
	}

	public void visitClassType(String name) {
		writer.visitClassType(name);
		if (depth == 0 && collectionType == null) {
			collectionType = name.replace('/', '.');
		} else if (depth == 1 && componentType == null) {
			componentType = name.replace('/', '.');
		}
	}

	public SignatureVisitor visitTypeArgument(char wildcard) {
		writer.visitTypeArgument(wildcard);
		depth++;
		return this;
	}

	/**
	 * Ends a class type, which closes one level of type argument.
	 */
	public void visitEnd() {
		writer.visitEnd();
		depth--;
	}

	public void visitFormalTypeParameter(String name) {
		writer.visitFormalTypeParameter(name);
	}

	public SignatureVisitor visitClassBound() {
		writer.visitClassBound();
		return this;
	}

	public SignatureVisitor visitInterfaceBound() {
		writer.visitInterfaceBound();
		return this;
	}

	public SignatureVisitor visitSuperclass() {
		writer.visitSuperclass();
		return this;
	}

	public SignatureVisitor visitInterface() {
		writer.visitInterface();
		return this;
	}

	public SignatureVisitor visitParameterType() {
		writer.visitParameterType();
		return this;
	}

	public SignatureVisitor visitReturnType() {
		writer.visitReturnType();
		return this;
	}

	public SignatureVisitor visitExceptionType() {
		writer.visitExceptionType();
		return this;
	}

	public void visitBaseType(char descriptor) {
		writer.visitBaseType(descriptor);
	}

	public void visitTypeVariable(String name) {
		writer.visitTypeVariable(name);
	}

	public SignatureVisitor visitArrayType() {
		writer.visitArrayType();
		return this;
	}

	public void visitInnerClassType(String name) {
		writer.visitInnerClassType(name);
	}

	public void visitTypeArgument() {
		writer.visitTypeArgument();
	}
}
