/*
 * Declares no methods of its own; implementers only supply asBinder from IInterface.
 */
package qualerix.os;

import android.os.IInterface;

public abstract interface IQualerixStore extends IInterface
{
}
