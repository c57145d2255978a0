/*
 * Carries text over a TCP socket behind the AComunicacao contract. The constructor passes each map
 * entry except NOME and TIPO to setParameter, then checks that a host and a port were given.
 * iniciar opens the socket and wraps its streams, escreverDados sends a string encoded in the
 * configured charset, and lerDados fills a caller-supplied char array with the reply.
 * Configuration must come before iniciar, and a read or write before iniciar meets null streams.
 * Connection errors call fechar before being rethrown as TelleviaComunicacaoException.
 */
package br.com.tellevia.framework.mobile.comunicacao.impl;

import android.content.Context;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Map;

public final class SocketTellevia extends AComunicacao {

	private Context                context               = null;
	/**
	 * The socket and both streams stay null until iniciar. fechar closes them but keeps the
	 * references, so isConnected tests isClosed instead of null.
	 */
	private Socket                 socket                = null;
	private DataOutputStream       dosEnviaDados         = null;
	private DataInputStream        disRecebeDados        = null;
	private String                 ip                    = null;
	/**
	 * The value -1 marks PORT as missing, so the constructor's porta <= 0 check fails when no PORT
	 * was supplied.
	 */
	private int                    porta                 = -1;
	/**
	 * Read timeout in milliseconds, applied through setSoTimeout; a read blocked longer throws
	 * SocketTimeoutException, which is an IOException.
	 */
	private int                    timeout               = 6000;
	private String                 originLog             = "SOCKET";
	/**
	 * Used only to encode outgoing text. Incoming bytes become chars through & 255, which decodes
	 * them as ISO-8859-1 whatever this field holds.
	 */
	private String                 charset               = "ISO-8859-1";

	public SocketTellevia(Context context, Map<String, String> parameters) throws TelleviaComunicacaoException  {
		try {
			// Replaces the default "SOCKET", so a map without NOME leaves originLog null. A name
			// starting with "##" is rewritten, e.g. "##POS" becomes "SOCKET_POS".
			this.originLog = parameters.get("NOME");

			if (this.originLog != null)
				if (this.originLog.startsWith("##"))
					this.originLog = "SOCKET_" + this.originLog.substring(2);

			this.log(1, "Entrada de criação.");

            for (String key : parameters.keySet())	{
                if (key.equals("NOME") || key.equals("TIPO"))
                    continue;

                this.setParameter(key, parameters.get(key));
            }

			if (this.ip == null)
				throw new TelleviaComunicacaoException("Parâmetro Obrigatório HOST não encontrado!");

			if (this.porta <= 0)
				throw new TelleviaComunicacaoException("Parâmetro Obrigatório PORT não encontrado ou está mal formatado!");

			// TIMEOUT is optional; without it the default 6000 passes.
			if (this.timeout <= 0)
				throw new TelleviaComunicacaoException("Parametro TIMEOUT está mal formatado!");

			this.setContext(context);
			
			this.log(16, "Saída de criação.");
		}

		catch (TelleviaComunicacaoException ep) {
			this.log(65536, "Criação não pode ser realizada [Causa: " + ep.getMessage() + "]");
			throw ep;
		}

		catch (Exception eg) {
			this.log(65536, "Erro nos parametros de inicializacao! [Causa: " + eg.getMessage() + "]");
			throw new TelleviaComunicacaoException("Erro nos parametros de inicializacao! [Causa: " + eg.getMessage() + "]");
		}
	}


	/**
	 * Closes an already open socket first, so a repeated call reconnects. The Socket constructor
	 * connects with no connect timeout of its own; the timeout set afterwards only bounds reads.
	 */
	@Override
	public void iniciar() throws TelleviaComunicacaoException {
		try {
			if (this.isConnected())
				this.fechar();

			this.socket = new Socket(this.ip, this.porta);
			this.socket.setSoTimeout(this.timeout);
			this.dosEnviaDados = new DataOutputStream(this.socket.getOutputStream());
			this.disRecebeDados = new DataInputStream(this.socket.getInputStream());
		}

		catch (Exception e) {
			// Closes whatever was opened before wrapping the cause; if fechar itself throws, its
			// exception replaces this one.
			this.fechar();
			throw new TelleviaComunicacaoException("O Stream não pode ser aberto corretamente! [Causa: " + e.getMessage() + " - " + e.getLocalizedMessage() + "]");
		}
	}


	@Override
	public void fechar() throws TelleviaComunicacaoException {
		try {
			if (this.socket != null)
				this.socket.close();

			if (this.dosEnviaDados != null)
				this.dosEnviaDados.close();

			if (this.disRecebeDados != null)
				this.disRecebeDados.close();
		}

		catch (Exception e) {
			throw new TelleviaComunicacaoException("O Stream não pode ser fechado corretamente! [Causa: " + e.getMessage() + "]");
		}
	}


	/**
	 * Returns true on success. An IOException closes the connection, and this includes an unknown
	 * charset name through UnsupportedEncodingException. Other failures, such as a call before
	 * iniciar, leave the connection as is.
	 */
	@Override
	public boolean escreverDados(String dados) throws TelleviaComunicacaoException {
		try {
			this.dosEnviaDados.write(dados.getBytes(this.charset));
			this.dosEnviaDados.flush();
		} catch (IOException e) {
			this.fechar();
			throw new TelleviaComunicacaoException("Impossível de escrever os dados! Erro de conexão! [Causa: " + e.getMessage() + "]");
		} catch (Exception e) {
			throw new TelleviaComunicacaoException("Não foi possível escrever os dados no Stream! [Causa: " + e.getMessage() + "]");
		}

		return true;
	}


	@Override
	public boolean lerDados(char[] buffReturn) throws TelleviaComunicacaoException {
		String readed = "";

		try {
			if (produto != 1) {
				// One read call returns whatever has arrived, up to 20000 bytes, so a reply split
				// across packets can come back partial. At end of stream read returns -1 and the
				// reply is empty.
				byte[] buff = new byte[20000];

				int iread = this.disRecebeDados.read(buff);

				for (int i = 0; i < iread; i++) {
					readed += (char) (buff[i] & 255);
				}
			} else {
				// Lê até o fim do stream ou até o CR
				int iread;
				// Byte-by-byte mode, used when produto is 1. The CR (13) is not stored, e.g. the
				// bytes O, K, 13 give "OK".
				while (((iread = disRecebeDados.read()) >= 0) && (iread != 13)) {
					readed += (char) (iread & 255);
				}
			}

			return this.tranfereRetornoLeitura(readed, buffReturn);


		} catch (IOException ep) {
			// Also covers timeouts. If only whitespace was read, the connection is closed and the
			// error raised; otherwise the partial text is returned as a success. In the
			// single-read mode readed is always empty at this point.
			if (readed.trim().equals("")) {
				this.fechar();
				throw new TelleviaComunicacaoException("Impossível de ler a saída de dados! Erro de conexão! [Causa: " + ep.getMessage() + "]");
			} else {
				return tranfereRetornoLeitura(readed, buffReturn);
			}
		} catch (Exception e) {
			this.fechar();
			throw new TelleviaComunicacaoException("Erro de conexão! [Causa: " + e.getMessage() + "]");
		}
	}

	/**
	 * Blanks the whole buffer with spaces, then copies the reply from index 0, e.g. length 5 and
	 * "OK" give O, K and three spaces. A reply longer than the buffer throws after the buffer has
	 * already been blanked.
	 */
	private boolean tranfereRetornoLeitura(String readed, char[] buffReturn) throws TelleviaComunicacaoException {

		for (int i = 0; i < buffReturn.length; i++) {
			buffReturn[i] = ' ';
		}

		char[] aux = readed.toCharArray();

		if (aux.length > buffReturn.length)
			throw new TelleviaComunicacaoException("Tamanho de Retorno de Dados [" + aux.length + "] é maior que o Buffer de Leitura[" + buffReturn.length + "].");

		for (int i = 0; i < aux.length; i++) {
			buffReturn[i] = aux[i];
		}

		return true;
	}

	


	/**
	 * PORT and TIMEOUT come back as decimal text. TIPO is accepted by setParameter but is not
	 * recognised here, so it throws like any unknown key.
	 */
	@Override
	public String getParameter(String param) throws TelleviaComunicacaoException {
		String value = "";

		try {
			this.log(257, "Retornando o valor da chave [" + param + "]");

			if (param.equals("HOST"))
				value = this.ip;

			else if (param.equals("PORT"))
				value = "" + this.porta;

			else if (param.equals("TIMEOUT"))
				value = "" + this.timeout;

			else if (param.equals("NOME"))
				value = this.originLog;
			
			else if (param.equals("CHARSET"))
				value = this.charset;			
			else
				throw new TelleviaComunicacaoException("[SOCKET] Chave '" + param + "' não reconhecida.");

			this.log(272, "Retornando o Valor " + value);
		}

		catch (TelleviaComunicacaoException e) {
			this.log(65536, "Erro ao retornar o valor da chave '" + param + "'! [Causa: " + e.getMessage() + "]");
			throw e;
		}

		catch (Exception eg) {
			this.log(65536, "Erro nos parametros de configuração! [Causa: " + eg.getMessage() + "]");
			throw new TelleviaComunicacaoException("Erro nos parametros de configuração! [Causa: " + eg.getMessage() + "]");
		}

		return value;
	}


	/**
	 * Changes to HOST, PORT or TIMEOUT only take effect on the next iniciar. Each value is stored
	 * before its check, so a rejected value still overwrites the field. Non-numeric PORT or
	 * TIMEOUT raises NumberFormatException, which the generic handler wraps.
	 */
	@Override
	public void setParameter(String param, String value) throws TelleviaComunicacaoException {
		try {
			this.log(257, "Definindo um parametro [" + value + "]");

			if (param.equals("HOST")) {
				this.ip = value;

				if (this.ip == null)
					throw new TelleviaComunicacaoException("[SOCKET] Parametro HOST nulo!");
			}

			else if (param.equals("PORT")) {
				this.porta = Integer.parseInt(value);

				if (this.porta <= 0)
					throw new TelleviaComunicacaoException("[SOCKET] Parametro PORT[" + this.porta + "] está mal formatado!");
			}

			else if (param.equals("TIMEOUT")) {
				this.timeout = Integer.parseInt(value);

				if (this.timeout <= 0)
					throw new TelleviaComunicacaoException("[SOCKET] Parametro TIMEOUT[" + this.timeout + "] está mal formatado!");
			}

			else if (param.equals("NOME")) {
				this.originLog = value;

				if (this.originLog == null)
					throw new TelleviaComunicacaoException("[SOCKET] Parametro NOME nulo!");

			} else if (param.equals("TIPO")) {
				// Aceito e ignorado
			} else if (param.equals("CHARSET")) {
				// The charset name is not checked here; an unknown one fails at the next
				// escreverDados.
				this.charset = value;

				if (this.charset == null)
					throw new TelleviaComunicacaoException("[SOCKET] Parametro CHARSET nulo!");

			} else
				throw new TelleviaComunicacaoException("[SOCKET] Parâmetro '" + param + "' não reconhecido.");

			this.log(272, "Novo parametro definido!");
		}

		catch (TelleviaComunicacaoException ep) {
			this.log(65536, "Novo parametro não pode ser definido! [Causa: " + ep.getMessage() + "]");
			throw ep;
		}

		catch (Exception eg) {
			this.log(65536, "Erro nos parametros de configuração! [Causa: " + eg.getMessage() + "]");
			throw new TelleviaComunicacaoException("Erro nos parametros de configuração! [Causa: " + eg.getMessage() + "]");
		}
	}


	@Override
	public boolean isConnected() throws TelleviaComunicacaoException {
		// isClosed reflects only a local close, so a socket whose peer dropped the link still
		// counts as connected.
		if (this.socket != null)
            return !this.socket.isClosed();
        return false;
	}
	
	 @Override
	 public void setContext(Context context) throws TelleviaComunicacaoException {
	        this.context = context;
	 }
}
